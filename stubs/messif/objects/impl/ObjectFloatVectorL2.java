// Stand-in for MESSIF: a float vector with L2 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectFloatVectorL2 extends ObjectFloatVector {

    public ObjectFloatVectorL2(String locatorURI, float[] data) {
        super(locatorURI, data);
    }

    public ObjectFloatVectorL2(BufferedReader stream) throws IOException {
        super(stream);
    }
}
