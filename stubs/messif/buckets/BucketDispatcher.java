// Stand-in for MESSIF: creates buckets and removes their files when destroyed (capacity limits are not kept).
package messif.buckets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BucketDispatcher {

    private final List<File> files = new ArrayList<>();

    public BucketDispatcher(int maxBuckets, long bucketCapacity, long bucketSoftCapacity, long bucketLowOccupation, boolean bucketOccupationAsBytes, Class<? extends LocalBucket> defaultBucketClass) {
    }

    /** Creates a bucket of the class by its constructor taking the parameters (for instance "file"). */
    public LocalBucket createBucket(Class<? extends LocalBucket> bucketClass, Map<String, Object> params) throws BucketStorageException {
        try {
            LocalBucket bucket = bucketClass.getConstructor(Map.class).newInstance(params);
            if (params.get("file") != null) {
                files.add((File) params.get("file"));
            }
            return bucket;
        } catch (ReflectiveOperationException ex) {
            throw new BucketStorageException(ex);
        }
    }

    @Override
    public void finalize() {
    }

    public void destroy() {
        files.forEach(File::delete);
        files.clear();
    }
}
