/*
 * Runs sketch creation end to end on random 10-dimensional vectors. The pivot-analysis entry point
 * chooses couples of pivots, writes them as CSV and writes sketches. The plain entry point, given
 * that CSV, must then write identical sketches, and their bits must be balanced. A second test
 * measures the pairwise Pearson correlation of the bits that GenHyperplane keeps after correlation
 * removal.
 */
package main.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectFloatVectorL2;
import messif.objects.util.AbstractObjectList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sf.TestFiles;
import sf.objects.impl.Sketch;
import sf.objects.sketchcreator.impl.GenHyperplane;

class TransformObjectsToSketchesTest {

    /**
     * The class name is passed wherever an entry point or Tools.getIterator expects an object
     * class.
     */
    static final String CLASS = ObjectFloatVectorL2.class.getName();

    @TempDir
    Path dir;

    /** Share of ones of each bit of the sketches. */
    static double[] onesRatios(List<Sketch> sketches, int length) {
        // Each sketch adds 1/size to entry i when its bit i is set, so an entry ends as the share
        // of ones; with 3 of 4 sketches set it is 0.75.
        double[] ret = new double[length];
        for (Sketch sketch : sketches) {
            for (int i = 0; i < length; i++) {
                // Reads bit i with Sketch's own layout: position i%64 of long i/64.
                ret[i] += (sketch.getAsLongArray()[i / 64] >>> (i % 64) & 1) / (double) sketches.size();
            }
        }
        return ret;
    }

    static List<Sketch> readSketches(String file) throws Exception {
        // The Class overload makes Sketch's stream constructor parse each data line.
        return new AbstractObjectList<Sketch>(Tools.getIterator(Sketch.class, file));
    }

    @Test
    void analysedCouplesAreBalancedAndTheirCsvGivesTheSameSketches() throws Throwable {
        // Different seeds keep the data and pivot vectors distinct, and each run writes the same
        // files.
        String data = TestFiles.vectors(dir.resolve("data"), "o", 400, 10, 1);
        String pivots = TestFiles.vectors(dir.resolve("pivots"), "p", 12, 10, 2);
        String csv = dir.resolve("couples.csv").toString();
        String analysed = dir.resolve("analysed").toString();
        String transformed = dir.resolve("transformed").toString();

        // Output is captured only to keep it off the console; GenHyperplane.removeCorrelatedBits
        // prints the chosen couples.
        TestFiles.captureOut(() -> TransformObjectsToSketches.completeWithPivotAnalysis(new String[]{data, csv, analysed, "8", pivots, "0.4", CLASS}));
        TransformObjectsToSketches.main(new String[]{data, csv, transformed, "8", pivots, CLASS});

        // One CSV line per kept couple, so 8 lines for 8 bits.
        assertEquals(8, Files.readAllLines(Path.of(csv)).size());
        assertEquals(Files.readAllLines(Path.of(analysed)), Files.readAllLines(Path.of(transformed)));
        // The range [0.4, 0.6] matches balance min(r, 1-r) >= 0.4; for example r = 0.55 gives 0.45
        // and passes.
        for (double ratio : onesRatios(readSketches(transformed), 8)) {
            assertTrue(ratio >= 0.4 && ratio <= 0.6, "unbalanced bit: " + ratio);
        }
    }

    @Test
    void correlationRemovalKeepsBitsWithinTheDesiredCorrelation() throws Throwable {
        String data = TestFiles.vectors(dir.resolve("data"), "o", 300, 10, 3);
        // Eight pivots with allPairs give 28 couples (0,1), (0,2), ..., (6,7), so there are 28
        // candidate bits.
        GenHyperplane tr = new GenHyperplane(TestFiles.vectors(dir.resolve("pivots"), "p", 8, 10, 4), CLASS, 8, true);
        // The data file doubles as the sample set. Candidate 0 is always taken first, because
        // allMatch over an empty chosen list is true, so the first printed couple is 0;1.
        List<String> couples = TestFiles.captureOut(() -> tr.removeCorrelatedBits(4, data, CLASS, 0.1f));
        assertEquals("0;1", couples.get(0));

        List<Sketch> sketches = new ArrayList<>();
        for (LocalAbstractObject o : new AbstractObjectList<LocalAbstractObject>(Tools.getIterator(CLASS, data))) {
            // The data transformed here is the set the bits were chosen on, so the measured
            // correlations are the ones the selection checked. A later pass would raise the limit
            // by 0.01, so the 0.1 bound holds only when the first pass finds 4 bits.
            sketches.add(tr.transform(o));
        }
        double[] p = onesRatios(sketches, 4);
        for (int a = 0; a < 4; a++) {
            for (int b = a + 1; b < 4; b++) {
                List<Sketch> both = new ArrayList<>();
                for (Sketch s : sketches) {
                    // Shifting by a and by b and masking the lowest bit yields 1 only when both
                    // bits are set.
                    if ((s.getAsLongArray()[0] >>> a & s.getAsLongArray()[0] >>> b & 1) == 1) {
                        both.add(s);
                    }
                }
                double pab = (double) both.size() / sketches.size();
                // This equals the transformator's correlation formula with the counts divided by
                // size. A constant bit makes the denominator zero, and the assertion then fails.
                double correlation = (pab - p[a] * p[b]) / Math.sqrt(p[a] * (1 - p[a]) * p[b] * (1 - p[b]));
                assertTrue(Math.abs(correlation) <= 0.1, couples + " correlated: " + correlation);
            }
        }
    }
}
