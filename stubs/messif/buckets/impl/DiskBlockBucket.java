// Stand-in for MESSIF: a bucket whose objects are serialized into the file given as parameter "file".
package messif.buckets.impl;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import messif.buckets.BucketStorageException;
import messif.buckets.LocalBucket;
import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectIterator;
import messif.objects.util.AbstractObjectList;

public class DiskBlockBucket extends LocalBucket {

    private final File file;

    /** Starts empty: an old file is removed, a missing folder is made. */
    public DiskBlockBucket(Map<String, Object> params) {
        file = (File) params.get("file");
        file.delete();
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
    }

    @Override
    public void addObject(LocalAbstractObject object) throws BucketStorageException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file, true))) {
            out.writeObject(object);
        } catch (IOException ex) {
            throw new BucketStorageException(ex);
        }
    }

    @Override
    public AbstractObjectIterator<LocalAbstractObject> getAllObjects() {
        AbstractObjectList<LocalAbstractObject> objects = new AbstractObjectList<>();
        try (FileInputStream in = new FileInputStream(file)) {
            while (true) {
                objects.add((LocalAbstractObject) new ObjectInputStream(in).readObject());
            }
        } catch (EOFException ex) {
            // all objects read
        } catch (IOException | ClassNotFoundException ex) {
            throw new IllegalStateException("Cannot read bucket " + file, ex);
        }
        return objects.iterator();
    }
}
