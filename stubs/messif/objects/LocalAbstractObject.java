// Stand-in for MESSIF: a metric object with its text format (#objectKey line, then a data line).
package messif.objects;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class LocalAbstractObject extends AbstractObject {

    public abstract float getDistance(LocalAbstractObject obj);

    public abstract void writeData(OutputStream stream) throws IOException;

    public void write(OutputStream stream) throws IOException {
        stream.write(("#objectKey messif.objects.keys.AbstractObjectKey " + locatorURI + "\n").getBytes());
        writeData(stream);
    }

    /** Reads the comment lines of one object (keeping its locator) and returns its data line. */
    protected final String readDataLine(BufferedReader stream) throws IOException {
        String line;
        while ((line = stream.readLine()) != null && line.startsWith("#")) {
            if (line.startsWith("#objectKey ")) {
                locatorURI = line.split(" ", 3)[2];
            }
        }
        if (line == null) {
            throw new EOFException();
        }
        return line;
    }

    /** Splits a data line into numbers separated by commas or spaces. */
    protected static String[] split(String line) {
        return line.trim().split("[,\\s]+");
    }

    protected static void writeLine(OutputStream stream, String line) throws IOException {
        stream.write((line + "\n").getBytes());
    }

    private byte[] dataBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeData(out);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return out.toByteArray();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && Arrays.equals(dataBytes(), ((LocalAbstractObject) obj).dataBytes());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(dataBytes());
    }
}
