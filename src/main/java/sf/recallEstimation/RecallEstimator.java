package sf.recallEstimation;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.distribution.NormalDistribution;

import sf.recallEstimation.UnivariateFunctionImpl.ProbabilitySketchBitDiffers;
import sf.recallEstimation.hamThresholdEstimation.HammingGlobalThresholdEstimatorBasedOnDistanceDensity;

/** Estimates the recall of the k nearest neighbours for a candidate set size. */
public class RecallEstimator extends HammingGlobalThresholdEstimatorBasedOnDistanceDensity {

    private final double mub, sigmab;
    private final boolean radiusFromMuSigma;

    public RecallEstimator(int datasetSize, int k, double maxDistance, Double sketchesIDim, int sketchLength, UnivariateFunction distanceDensity, ProbabilitySketchBitDiffers px, double mub, double sigmab, boolean radiusFromMuSigma) {
        super(datasetSize, k, maxDistance, sketchesIDim, sketchLength, distanceDensity, px);
        this.mub = mub;
        this.sigmab = sigmab;
        this.radiusFromMuSigma = radiusFromMuSigma;
    }

    /** Hamming radius b whose candidate set has c objects, within [0, sketchLength]. */
    private double radius(int c) {
        if (radiusFromMuSigma) {
            double b = mub + sigmab * new NormalDistribution().inverseCumulativeProbability(Math.min(1, (double) c / datasetSize));
            return Math.max(0, Math.min(sketchLength, b));
        }
        double b = 0;
        for (double step = sketchLength / 2.0; step > 1e-3; step /= 2) {
            if (estimateNumberOfFilteredObjects(b + step) < c) {
                b += step;
            }
        }
        return b;
    }

    /** @return the share of the k nearest neighbours in a candidate set of this size, in [0, 1] */
    public double estimateRecall(int candidateSetSize) {
        double b = radius(candidateSetSize);
        return integral(x -> f.value(x) * probability(x, b), x0) / integral(f, x0);
    }
}
