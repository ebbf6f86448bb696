// Stand-in for MESSIF: neural network features with L2 distance.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public class ObjectFloatVectorNeuralNetworkL2 extends ObjectFloatVectorNeuralNetwork {

    public ObjectFloatVectorNeuralNetworkL2(BufferedReader stream) throws IOException {
        super(stream);
    }
}
