// Stand-in for MESSIF: a float vector of neural network features.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class ObjectFloatVectorNeuralNetwork extends ObjectFloatVector {

    protected ObjectFloatVectorNeuralNetwork(BufferedReader stream) throws IOException {
        super(stream);
    }
}
