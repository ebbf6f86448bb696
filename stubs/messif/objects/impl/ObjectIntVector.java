// Stand-in for MESSIF: a vector of ints with L1 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectIntVector extends ObjectIntLists {

    public ObjectIntVector(BufferedReader stream) throws IOException {
        super(stream);
    }

    public int[] getVectorData() {
        return lists[0];
    }
}
