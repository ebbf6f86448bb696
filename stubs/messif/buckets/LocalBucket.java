// Stand-in for MESSIF: a bucket of objects.
package messif.buckets;

import java.io.Serializable;

import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectIterator;

public abstract class LocalBucket implements Serializable {

    public abstract void addObject(LocalAbstractObject object) throws BucketStorageException;

    public abstract AbstractObjectIterator<LocalAbstractObject> getAllObjects();
}
