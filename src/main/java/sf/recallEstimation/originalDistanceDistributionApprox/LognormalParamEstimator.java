/*
 * Reads the histogram row by row and skips rows whose first two fields don't parse. It also skips
 * distances of 0 or less, where ln is undefined. From the remaining rows it accumulates
 * count-weighted sums of ln x and its square.
 */
package sf.recallEstimation.originalDistanceDistributionApprox;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Fits a log-normal distribution to a distance histogram with rows {@code distance;count}. */
public class LognormalParamEstimator {

    private final String csv;

    public LognormalParamEstimator(String csv) {
        this.csv = csv;
    }

    /** @return {mu, sigma}: mean and standard deviation of ln(distance), weighted by count */
    public double[] estimateMuSigma() throws FileNotFoundException {
        double n = 0, sum = 0, sum2 = 0;
        try (Scanner in = new Scanner(new File(csv))) {
            while (in.hasNextLine()) {
                String[] row = in.nextLine().split(";");
                try {
                    double x = Double.parseDouble(row[0]), c = Double.parseDouble(row[1]);
                    if (x > 0) {
                        double l = Math.log(x);
                        n += c;
                        sum += c * l;
                        sum2 += c * l * l;
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // header or malformed row
                }
            }
            if (in.ioException() != null) {
                Logger.getLogger(LognormalParamEstimator.class.getName()).log(Level.SEVERE, csv, in.ioException());
            }
        }
        double mu = sum / n;
        // The variance is sum2/n minus mu squared, floored at 0 against rounding. For example,
        // rows (e, 2) and (e³, 2) give n 4, sum 8, sum2 20, mu 2 and sigma 1. With no usable row,
        // n is 0 and both results are NaN.
        return new double[]{mu, Math.sqrt(Math.max(0, sum2 / n - mu * mu))};
    }
}
