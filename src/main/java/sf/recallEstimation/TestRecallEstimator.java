/*
 * Estimates recall of k-nearest-neighbour search over bit sketches and writes it as
 * semicolon-separated rows. A log-normal distribution is fitted to a distance-distribution file.
 * For each sketch length, a bit-difference probability curve is parsed from a per-length file and
 * wrapped as a function. Both, with the iDims value at the same index as the length, build a
 * RecallEstimator that is queried for every candidate set size.
 */
package sf.recallEstimation;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.SortedMap;

import org.apache.commons.math3.distribution.LogNormalDistribution;

import sf.recallEstimation.UnivariateFunctionImpl.ProbabilitySketchBitDiffers;
import sf.recallEstimation.originalDistanceDistributionApprox.LognormalParamEstimator;
import sf.recallEstimation.pxEvaluator.PxEvaluator;

public class TestRecallEstimator {

    public static void main(String[] args) throws FileNotFoundException {
        double maxDistance = 206;
        String csvPathOrigDistanceDistribution = "c:\\Data\\2016\\2016_Recall\\Profiset_Decaf\\Distance_distribution\\l2.csv";
        String csvPathProbBitsDiffer = "c:\\Data\\2016\\2016_Recall\\Profiset_Decaf\\Probabilities_that_bit_differs\\";

        double[] iDims = {12.2, 17.53, 26.07, 28.99, 29.37, 21.85};
        int[] lengths = {32, 64, 128, 205, 256};
        LognormalParamEstimator paramEstimator = new LognormalParamEstimator(csvPathOrigDistanceDistribution);
        double[] muSigma = paramEstimator.estimateMuSigma();
        LogNormalDistribution distribution = new LogNormalDistribution(muSigma[0], muSigma[1]);
        int k = 10;
        int[] candSetSizes = {100, 500, 1000, 1750, 2500, 3500, 5000, 7500, 10000, 12500, 15000, 20000, 25000, 30000, 40000, 50000, 62500, 75000, 100000, 125000, 150000};

        // Both streams are redirected before any output, so the header and every recall row go to
        // the results file.
        System.setOut(new PrintStream("c:\\Data\\2016\\2016_Recall\\Vysledky_DECAF_10NN_mub_sigma_eval.csv"));
        System.setErr(new PrintStream("c:\\Data\\2016\\2016_Recall\\Vysledky_DECAF_10NN_mub_sigma_eval_err.csv"));

        System.out.println("Candidate set size;bit count;recall");
        for (int i = 0; i < lengths.length; i++) {
            int length = lengths[i];
            SortedMap<Float, Float> plotXY;

            // The file name embeds the sketch length, e.g. length 64 reads
            // res_64b_10K_objects_with_mu_sigma.csv.
            plotXY = PxEvaluator.parse(csvPathProbBitsDiffer + "res_" + length + "b_10K_objects_with_mu_sigma.csv");

            ProbabilitySketchBitDiffers pxProbabilitySketchBitsDiffer = new ProbabilitySketchBitDiffers(plotXY);

            Double sketchesIDim = iDims[i];

            RecallEstimator recallEstimator = new RecallEstimator(1000000, k, maxDistance, sketchesIDim, length, distribution::density, pxProbabilitySketchBitsDiffer, PxEvaluator.getMub(), PxEvaluator.getSigmab(), true);
            for (int candSetSize : candSetSizes) {
                // Scaled by 100 so the recall column is a percentage.
                double recall = recallEstimator.estimateRecall(candSetSize) * 100;
                System.out.println(candSetSize + ";" + length + ";" + recall);
            }
            // A blank line separates each sketch length's block of rows.
            System.out.println();
        }
    }
}
