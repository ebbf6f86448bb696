/*
 * Splits a px file into a sorted distance-to-probability map and two static values, mub and
 * sigmab, taken from labelled rows. The statics are reset on every parse, so the getters report
 * only the most recently parsed file, and NaN where that file had no such row.
 */
package sf.recallEstimation.pxEvaluator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Reads a px file: rows {@code distance;probability}, {@code mub;VALUE} and {@code sigmab;VALUE}. */
public class PxEvaluator {

    private static double mub = Double.NaN, sigmab = Double.NaN;

    public static SortedMap<Float, Float> parse(String csv) throws FileNotFoundException {
        SortedMap<Float, Float> ret = new TreeMap<>();
        mub = sigmab = Double.NaN;
        try (Scanner in = new Scanner(new File(csv))) {
            while (in.hasNextLine()) {
                String[] row = in.nextLine().split(";");
                try {
                    // The second field is parsed first, so a row without one or with a non-number
                    // there is skipped. A row whose unlabelled first field is not a number is
                    // skipped too. A repeated distance keeps the later probability.
                    double v = Double.parseDouble(row[1]);
                    if (row[0].equals("mub")) {
                        mub = v;
                    } else if (row[0].equals("sigmab")) {
                        sigmab = v;
                    } else {
                        ret.put(Float.valueOf(row[0]), (float) v);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // header or malformed row
                }
            }
            if (in.ioException() != null) {
                Logger.getLogger(PxEvaluator.class.getName()).log(Level.SEVERE, csv, in.ioException());
            }
        }
        return ret;
    }

    /** Mean and (below) standard deviation of the sketches' Hamming distances in the last parsed file. */
    public static double getMub() {
        return mub;
    }

    public static double getSigmab() {
        return sigmab;
    }
}
