// Stand-in for MESSIF: a vector of ints with L1 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import messif.objects.LocalAbstractObject;

public class ObjectIntVector extends LocalAbstractObject {

    protected int[] data;

    public ObjectIntVector(BufferedReader stream) throws IOException {
        data = Arrays.stream(split(readDataLine(stream))).mapToInt(Integer::parseInt).toArray();
    }

    public int[] getVectorData() {
        return data;
    }

    @Override
    public float getDistance(LocalAbstractObject obj) {
        int[] other = ((ObjectIntVector) obj).data;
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
