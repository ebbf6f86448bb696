// Stand-in for MESSIF: an algorithm's method failed on an operation.
package messif.algorithms;

public class AlgorithmMethodException extends Exception {

    public AlgorithmMethodException(Throwable cause) {
        super(cause);
    }
}
