// Stand-in for MESSIF: MPEG-7 colour layout, data line Y;Cb;Cr coefficients.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectColorLayout extends ObjectIntLists {

    public ObjectColorLayout(BufferedReader stream) throws IOException {
        super(stream);
    }
}
