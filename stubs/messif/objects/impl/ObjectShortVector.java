// Stand-in for MESSIF: a vector of shorts with L1 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectShortVector extends ObjectIntLists {

    public ObjectShortVector(BufferedReader stream) throws IOException {
        super(stream);
    }

    public short[] getVectorData() {
        short[] ret = new short[lists[0].length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (short) lists[0][i];
        }
        return ret;
    }
}
