/*
 * Piecewise linear function through the plot's points, held flat beyond its first and last
 * distances; the plot must not be empty.
 */
package sf.recallEstimation.UnivariateFunctionImpl;

import java.util.Arrays;
import java.util.SortedMap;

import org.apache.commons.math3.analysis.UnivariateFunction;

/** px(x): probability that a sketch bit differs for objects at distance x; linear between the plot's points. */
public class ProbabilitySketchBitDiffers implements UnivariateFunction {

    private final double[] xs, ys;

    public ProbabilitySketchBitDiffers(SortedMap<Float, Float> plot) {
        xs = plot.keySet().stream().mapToDouble(Float::doubleValue).toArray();
        ys = plot.values().stream().mapToDouble(Float::doubleValue).toArray();
    }

    @Override
    public double value(double x) {
        x = Math.max(xs[0], Math.min(xs[xs.length - 1], x));
        int i = Arrays.binarySearch(xs, x);
        if (i >= 0) {
            return ys[i];
        }
        i = -i - 1;
        // Here x lies strictly between xs[i-1] and xs[i], because the clamp keeps the insertion
        // point inside the array. With points (1, 0.2) and (3, 0.6), x = 2 gives 0.4.
        return ys[i - 1] + (ys[i] - ys[i - 1]) * (x - xs[i - 1]) / (xs[i] - xs[i - 1]);
    }
}
