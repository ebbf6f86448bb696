// Stand-in for MESSIF: shared by the int-based descriptors here, lists of ints separated by ';' with L1 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import messif.objects.LocalAbstractObject;

abstract class ObjectIntLists extends LocalAbstractObject {

    protected int[][] lists;

    protected ObjectIntLists(BufferedReader stream) throws IOException {
        String[] parts = readDataLine(stream).split(";");
        lists = new int[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            lists[i] = Arrays.stream(split(parts[i])).mapToInt(Integer::parseInt).toArray();
        }
    }

    @Override
    public float getDistance(LocalAbstractObject obj) {
        float sum = 0;
        for (int i = 0; i < lists.length; i++) {
            for (int j = 0; j < lists[i].length; j++) {
                sum += Math.abs(lists[i][j] - ((ObjectIntLists) obj).lists[i][j]);
            }
        }
        return sum;
    }

    @Override
    public void writeData(OutputStream stream) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int[] list : lists) {
            line.append(line.length() == 0 ? "" : ";").append(Arrays.toString(list).replaceAll("[\\[\\] ]", ""));
        }
        writeLine(stream, line.toString());
    }
}
