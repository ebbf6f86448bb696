/*
 * Prints, for each sketch length, a Hamming threshold table to standard output. The table is
 * derived from a log-normal fit of the original distance distribution and a parsed bit-difference
 * probability curve. These two inputs and the iDims value at the length's index build a
 * HammingGlobalThresholdEstimatorBasedOnDistanceDensity, whose x0 is printed first. Then each
 * Hamming distance b gives one row: the estimated probability for x0 up to b and the estimated
 * number of filtered objects.
 */
package sf.recallEstimation.hamThresholdEstimation;

import java.io.FileNotFoundException;
import java.util.SortedMap;

import org.apache.commons.math3.distribution.LogNormalDistribution;

import sf.recallEstimation.UnivariateFunctionImpl.ProbabilitySketchBitDiffers;
import sf.recallEstimation.originalDistanceDistributionApprox.LognormalParamEstimator;
import sf.recallEstimation.pxEvaluator.PxEvaluator;

public class TestHammingThresholdEstimatorBasedOnDistanceDensity {

    public static void main(String[] args) throws FileNotFoundException {
        double maxDistance = 206;
        String csvPathOrigDistanceDistribution = "c:\\Data\\2016\\2016_Recall_Estimation\\Profiset_Decaf\\Distance_distribution\\l2.csv";
        String csvPathProbBitsDiffer = "c:\\Data\\2016\\2016_Recall_Estimation\\Profiset_Decaf\\Probabilities_that_bit_differs\\";

        double[] iDims = {12.2, 17.53, 26.07, 28.99, 29.37, 21.85};
        int[] lengths = {32, 64, 128, 205, 256};
        LognormalParamEstimator paramEstimator = new LognormalParamEstimator(csvPathOrigDistanceDistribution);
        double[] muSigma = paramEstimator.estimateMuSigma();
        // Passed below as distribution::density, so the estimator only sees the fitted density as
        // a function of distance.
        LogNormalDistribution distribution = new LogNormalDistribution(muSigma[0], muSigma[1]);
        int k = 10;
        int datasetSize = 1000000;

        System.out.println("Candidate set size;bit count;recall");
        for (int i = 0; i < lengths.length; i++) {
            int length = lengths[i];

            SortedMap<Float, Float> plotXY;
            plotXY = PxEvaluator.parse(csvPathProbBitsDiffer + "res_" + length + "b_10K_objects_with_mu_sigma.csv");
            ProbabilitySketchBitDiffers pxProbabilitySketchBitsDiffer = new ProbabilitySketchBitDiffers(plotXY);
            Double sketchesIDim = iDims[i];

            HammingGlobalThresholdEstimatorBasedOnDistanceDensity hammingThresholdEstimator = new HammingGlobalThresholdEstimatorBasedOnDistanceDensity(datasetSize, k, maxDistance, sketchesIDim, length, distribution::density, pxProbabilitySketchBitsDiffer);

            double x0 = hammingThresholdEstimator.getX0();
            System.out.println("Sketch length=" + length + ";x0=" + x0);

            System.out.println("p(x0,b);Filtered objects from X");
            // The bound is inclusive: a 64-bit sketch yields 65 rows, b = 0 through 64, covering
            // every possible count of differing bits.
            for (int b = 0; b <= length; b++) {
                double px0b = hammingThresholdEstimator.estimateProbabilityX0UpToB(b);
                double filteredObjects = hammingThresholdEstimator.estimateNumberOfFilteredObjects(b);
                System.out.println(px0b + ";" + filteredObjects);
            }
            System.out.println();
        }
    }
}
