// Stand-in for MESSIF: MPEG-7 homogeneous texture, data line avg;sigma;energies;energy deviations.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectHomogeneousTexture extends ObjectIntLists {

    public ObjectHomogeneousTexture(BufferedReader stream) throws IOException {
        super(stream);
    }
}
