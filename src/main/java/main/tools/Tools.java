package main.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import messif.objects.AbstractObject;
import messif.objects.LocalAbstractObject;
import messif.objects.util.StreamGenericAbstractObjectIterator;

public class Tools {

    /** @return iterator over the objects of the named class in the file */
    public static StreamGenericAbstractObjectIterator getIterator(String className, String file) throws IOException {
        try {
            return getIterator(Class.forName(className).asSubclass(LocalAbstractObject.class), file);
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static <E extends LocalAbstractObject> StreamGenericAbstractObjectIterator<E> getIterator(Class<? extends E> objectClass, String file) throws IOException {
        return new StreamGenericAbstractObjectIterator<>(objectClass, file);
    }

    /** Writes the objects to the file. */
    public static void save(Iterator<? extends AbstractObject> objects, String file) throws IOException {
        try (PrintStream out = new PrintStream(file)) {
            while (objects.hasNext()) {
                ((LocalAbstractObject) objects.next()).write(out);
            }
        }
    }

    /** @param count number of objects read, -1 for all */
    public static Map<String, LocalAbstractObject> getObjectsAsLocatorMap(String className, String file, int count) throws IOException {
        Map<String, LocalAbstractObject> ret = new HashMap<>();
        Iterator<LocalAbstractObject> it = getIterator(className, file);
        while (it.hasNext() && ret.size() != count) {
            LocalAbstractObject object = it.next();
            ret.put(object.getLocatorURI(), object);
        }
        return ret;
    }

    /** @return the numbers of a comma-separated list */
    public static int[] stringToIntArray(String s) {
        return Arrays.stream(s.trim().split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
    }

    /** Prints a line "i;j" for each couple of consecutive entries. */
    public static void printAsPairs(int[] indexes, PrintStream out) {
        for (int i = 0; i < indexes.length - 1; i += 2) {
            out.println(indexes[i] + ";" + indexes[i + 1]);
        }
        out.flush();
    }

    /** Prints a line "locator1;locator2;value" for each couple; a null stream means System.out. */
    public static void print(Map<LocalAbstractObject[], Float> map, OutputStream out) throws IOException {
        if (out == null) {
            out = System.out;
        }
        for (Map.Entry<LocalAbstractObject[], Float> entry : map.entrySet()) {
            out.write((entry.getKey()[0].getLocatorURI() + ";" + entry.getKey()[1].getLocatorURI() + ";" + entry.getValue() + "\n").getBytes());
        }
        out.flush();
    }
}
