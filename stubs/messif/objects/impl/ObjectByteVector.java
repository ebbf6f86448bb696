// Stand-in for MESSIF: a vector of bytes with L1 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectByteVector extends ObjectIntLists {

    public ObjectByteVector(BufferedReader stream) throws IOException {
        super(stream);
    }

    public byte[] getVectorData() {
        byte[] ret = new byte[lists[0].length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) lists[0][i];
        }
        return ret;
    }
}
