// Stand-in for MESSIF: reads the objects of a given class from a text file.
package messif.objects.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;

import messif.objects.LocalAbstractObject;

public class StreamGenericAbstractObjectIterator<E extends LocalAbstractObject> extends AbstractObjectIterator<E> {

    private final Constructor<? extends E> constructor;
    private final String fileName;
    private BufferedReader stream;
    private E nextObject;

    public StreamGenericAbstractObjectIterator(Class<? extends E> objectClass, String fileName) throws IOException {
        super(null);
        try {
            this.constructor = objectClass.getConstructor(BufferedReader.class);
        } catch (NoSuchMethodException ex) {
            throw new IllegalArgumentException(objectClass + " cannot be read from a stream", ex);
        }
        this.fileName = fileName;
        reset();
    }

    /** Starts reading the file again. */
    public void reset() throws IOException {
        if (stream != null) {
            stream.close();
        }
        stream = new BufferedReader(new FileReader(fileName));
        nextObject = null;
    }

    @Override
    public boolean hasNext() {
        if (nextObject == null) {
            try {
                nextObject = constructor.newInstance(stream);
            } catch (InvocationTargetException ex) {
                if (!(ex.getCause() instanceof EOFException)) {
                    throw new IllegalArgumentException("Cannot read an object from " + fileName, ex.getCause());
                }
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
        return nextObject != null;
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        E ret = nextObject;
        nextObject = null;
        return ret;
    }
}
