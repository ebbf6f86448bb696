// Stand-in for MESSIF: sequential scan of objects spread over several buckets (run in one thread).
package messif.algorithms.impl;

import java.util.ArrayList;
import java.util.List;

import messif.algorithms.Algorithm;
import messif.buckets.BucketStorageException;
import messif.buckets.LocalBucket;
import messif.objects.LocalAbstractObject;
import messif.operations.data.BulkInsertOperation;
import messif.operations.query.GetAlgorithmInfoOperation;
import messif.operations.query.GetAllObjectsQueryOperation;
import messif.operations.query.KNNQueryOperation;

public class ParallelSequentialScan extends Algorithm {

    private final List<LocalBucket> buckets = new ArrayList<>();
    private int objectCount = 0;

    public ParallelSequentialScan(int parallelization, Class<? extends LocalBucket> bucketClass) throws IllegalArgumentException {
        super("ParallelSequentialScan");
        try {
            for (int i = 0; i < parallelization; i++) {
                buckets.add(bucketClass.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public void insert(BulkInsertOperation op) throws BucketStorageException {
        for (LocalAbstractObject object : op.getInsertedObjects()) {
            buckets.get(objectCount++ % buckets.size()).addObject(object);
        }
        op.endOperation();
    }

    /**
     * In this stub the buckets are scanned one after another in the calling thread, unlike
     * MESSIF's ParallelSequentialScan, which searches its buckets in parallel threads.
     */
    public void knnSearch(KNNQueryOperation op) {
        for (LocalBucket bucket : buckets) {
            op.evaluate(bucket.getAllObjects());
        }
        op.endOperation();
    }

    public void getAllObjects(GetAllObjectsQueryOperation op) {
        for (LocalBucket bucket : buckets) {
            op.addToAnswer(bucket.getAllObjects());
        }
        op.endOperation();
    }

    public void getInfo(GetAlgorithmInfoOperation op) {
        op.setAnswer(getName() + " with " + objectCount + " objects in " + buckets.size() + " buckets");
        op.endOperation();
    }
}
