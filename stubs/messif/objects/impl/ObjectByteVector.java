// Stand-in for MESSIF: a vector of bytes with L1 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import messif.objects.LocalAbstractObject;

public class ObjectByteVector extends LocalAbstractObject {

    protected byte[] data;

    public ObjectByteVector(BufferedReader stream) throws IOException {
        String[] values = split(readDataLine(stream));
        data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = Byte.parseByte(values[i]);
        }
    }

    public byte[] getVectorData() {
        return data;
    }

    @Override
    public float getDistance(LocalAbstractObject obj) {
        byte[] other = ((ObjectByteVector) obj).data;
        float sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += Math.abs(data[i] - other[i]);
        }
        return sum;
    }

    @Override
    public void writeData(OutputStream stream) throws IOException {
        writeLine(stream, Arrays.toString(data).replaceAll("[\\[\\] ]", ""));
    }
}
