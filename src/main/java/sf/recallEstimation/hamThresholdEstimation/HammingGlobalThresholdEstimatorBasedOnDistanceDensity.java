package sf.recallEstimation.hamThresholdEstimation;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.special.Beta;

import sf.recallEstimation.UnivariateFunctionImpl.ProbabilitySketchBitDiffers;
import sf.recallEstimation.integrating.OnePeakPositiveFunctionIntegrator;

/** Sketch filtering with Hamming radius b, from the distance density f and px (binomial model). */
public class HammingGlobalThresholdEstimatorBasedOnDistanceDensity {

    protected final int datasetSize, sketchLength;
    protected final double maxDistance, iDim, x0;
    protected final UnivariateFunction f;
    protected final ProbabilitySketchBitDiffers px;

    public HammingGlobalThresholdEstimatorBasedOnDistanceDensity(int datasetSize, int k, double maxDistance, Double sketchesIDim, int sketchLength, UnivariateFunction distanceDensity, ProbabilitySketchBitDiffers px) {
        this.datasetSize = datasetSize;
        this.maxDistance = maxDistance;
        this.iDim = sketchesIDim;
        this.sketchLength = sketchLength;
        this.f = distanceDensity;
        this.px = px;
        // x0, the distance of the k-th nearest neighbour: datasetSize * integral of f from 0 to x0 = k
        x0 = new BrentSolver().solve(Integer.MAX_VALUE, x -> datasetSize * integral(f, x) - k, 0, maxDistance);
    }

    /** p(x, b) = P[Bin(iDim, px(x)) <= b * iDim / sketchLength], for real values. */
    protected double probability(double x, double b) {
        double m = b * iDim / sketchLength;
        return m >= iDim ? 1 : 1 - Beta.regularizedBeta(px.value(x), m + 1, iDim - m);
    }

    protected double integral(UnivariateFunction g, double upper) {
        return upper <= 0 ? 0 : new OnePeakPositiveFunctionIntegrator(0, maxDistance).integrate(Integer.MAX_VALUE, g, 0, upper);
    }

    public double getX0() {
        return x0;
    }

    public double estimateProbabilityX0UpToB(double b) {
        return probability(x0, b);
    }

    /** Objects whose sketches lie within Hamming distance b of the query's. */
    public double estimateNumberOfFilteredObjects(double b) {
        return datasetSize * integral(x -> f.value(x) * probability(x, b), maxDistance);
    }
}
