// Stand-in for MESSIF: a vector of floats with L2 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import messif.objects.LocalAbstractObject;

public abstract class ObjectFloatVector extends LocalAbstractObject {

    protected float[] data;

    protected ObjectFloatVector(String locatorURI, float[] data) {
        this.locatorURI = locatorURI;
        this.data = data;
    }

    protected ObjectFloatVector(BufferedReader stream) throws IOException {
        String[] values = split(readDataLine(stream));
        data = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = Float.parseFloat(values[i]);
        }
    }

    public float[] getVectorData() {
        return data;
    }

    @Override
    public float getDistance(LocalAbstractObject obj) {
        float[] other = ((ObjectFloatVector) obj).data;
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += (data[i] - other[i]) * (data[i] - other[i]);
        }
        return (float) Math.sqrt(sum);
    }

    @Override
    public void writeData(OutputStream stream) throws IOException {
        writeLine(stream, Arrays.toString(data).replaceAll("[\\[\\] ]", ""));
    }
}
