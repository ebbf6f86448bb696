/*
 * Writes inputs in the MESSIF text format for the tests and captures standard output. vectors
 * gives each object a key line and then a line of comma-separated Gaussian floats. captureOut
 * swaps System.out for a buffer around a piece of code.
 */
package sf;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

/** Input files in the MESSIF text format for the tests. */
public class TestFiles {

    /** Writes random vectors with the locators prefix + number. */
    public static String vectors(Path file, String prefix, int count, int dimension, long seed) throws IOException {
        // A fixed seed makes the same call write the same file on every run.
        Random random = new Random(seed);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append("#objectKey messif.objects.keys.AbstractObjectKey ").append(prefix).append(i).append('\n');
            for (int j = 0; j < dimension; j++) {
                // Only values after the first get a leading comma.
                s.append(j == 0 ? "" : ",").append((float) random.nextGaussian());
            }
            s.append('\n');
        }
        // Returns the written path as a string, ready for file arguments.
        return Files.writeString(file, s).toString();
    }

    public static BufferedReader reader(String dataLine) {
        return new BufferedReader(new StringReader(dataLine));
    }

    /**
     * Unlike Runnable, the code may throw checked exceptions.
     */
    public interface Code {
        void run() throws Throwable;
    }

    /** Runs the code with System.out captured and returns its lines. */
    public static List<String> captureOut(Code code) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured));
        try {
            code.run();
        } finally {
            // Restored in finally so a failing run leaves System.out intact.
            System.setOut(out);
        }
        return captured.toString().lines().toList();
    }
}
