// Stand-in for MESSIF: a bucket in memory.
package messif.buckets.impl;

import messif.buckets.LocalBucket;
import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectIterator;
import messif.objects.util.AbstractObjectList;

public class MemoryStorageBucket extends LocalBucket {

    private final AbstractObjectList<LocalAbstractObject> objects = new AbstractObjectList<>();

    @Override
    public void addObject(LocalAbstractObject object) {
        objects.add(object);
    }

    @Override
    public AbstractObjectIterator<LocalAbstractObject> getAllObjects() {
        return objects.iterator();
    }
}
