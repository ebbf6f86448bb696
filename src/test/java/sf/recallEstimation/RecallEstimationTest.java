/*
 * Tests the recall-estimation parts against closed forms from Apache Commons Math, using a
 * lognormal distance distribution with mu 4.6 and sigma 0.3. It covers histogram fitting,
 * threshold and filtered-count estimation, numeric integration of a density, growth of recall with
 * candidate set size, and interpolation of the bit-difference probability table. CSV inputs are
 * written into a JUnit temporary folder and handed to the parsers by path.
 */
package sf.recallEstimation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.math3.distribution.BinomialDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sf.recallEstimation.UnivariateFunctionImpl.ProbabilitySketchBitDiffers;
import sf.recallEstimation.hamThresholdEstimation.HammingGlobalThresholdEstimatorBasedOnDistanceDensity;
import sf.recallEstimation.integrating.OnePeakPositiveFunctionIntegrator;
import sf.recallEstimation.originalDistanceDistributionApprox.LognormalParamEstimator;
import sf.recallEstimation.pxEvaluator.PxEvaluator;

class RecallEstimationTest {

    @TempDir
    Path dir;

    /**
     * Shared reference distribution: its density goes to the estimators as a method reference, and
     * its cumulative and inverse functions give the expected values.
     */
    private final LogNormalDistribution d = new LogNormalDistribution(4.6, 0.3);

    private ProbabilitySketchBitDiffers px(String rows) throws IOException {
        // Adds the header row and writes px.csv in the temporary folder, overwriting the file on
        // each call, then parses it by path.
        return new ProbabilitySketchBitDiffers(PxEvaluator.parse(Files.writeString(dir.resolve("px.csv"), "distance;probability\n" + rows).toString()));
    }

    @Test
    void x0AndFilteredCountFollowTheLognormal() throws IOException {
        // The six nonzero samples lie at log distances 4.3 and 4.9, whose mean is 4.6 and
        // population standard deviation is 0.3, which is the expected fit; the nine counts at
        // distance 0 do not enter it.
        String hist = "distance;count\n0;9\n" + Math.exp(4.3) + ";3\n" + Math.exp(4.9) + ";3\n";
        assertArrayEquals(new double[]{4.6, 0.3}, new LognormalParamEstimator(Files.writeString(dir.resolve("h.csv"), hist).toString()).estimateMuSigma(), 1e-9);
        // constant px 0.3, iDim 10, length 20: p(x, 10) = P[Bin(10, 0.3) <= 5]
        var est = new HammingGlobalThresholdEstimatorBasedOnDistanceDensity(1000, 10, 200, 10.0, 20, d::density, px("0;0.3\n200;0.3\n"));
        double p = new BinomialDistribution(10, 0.3).cumulativeProbability(5);
        // x0 is expected at the 1% quantile of the distance distribution.
        assertEquals(d.inverseCumulativeProbability(0.01), est.getX0(), 1e-3);
        assertEquals(p, est.estimateProbabilityX0UpToB(10), 1e-6);
        // Expected count is 1000 objects times the share of distances up to 200 times p; one p
        // serves every distance because px is the same at 0 and at 200.
        assertEquals(1000 * d.cumulativeProbability(200) * p, est.estimateNumberOfFilteredObjects(10), 1e-2);
    }

    @Test
    void integratorConvergesFromMinusInfinityAndOnNegligibleRanges() {
        // The integral from minus infinity to 150 must equal the CDF at 150 to 1e-6, so an
        // infinite lower bound has to be handled.
        assertEquals(d.cumulativeProbability(150), integrate(d, Double.NEGATIVE_INFINITY, 150), 1e-6);
        LogNormalDistribution narrow = new LogNormalDistribution(4.6, 0.2);
        assertEquals(narrow.cumulativeProbability(47.68156685110128), integrate(narrow, 0, 47.68156685110128), 1e-9);
        // With mu 7 and sigma 0.02 the peak is near e^7 ≈ 1097, far above 548, so the density over
        // [0, 548] is negligible and the result must be exactly 0.
        assertEquals(0, integrate(new LogNormalDistribution(7, 0.02), 0, 548), 0);
    }

    private static double integrate(LogNormalDistribution f, double min, double max) {
        return new OnePeakPositiveFunctionIntegrator(min, max).integrate(10000000, f::density, min, max);
    }

    @Test
    void recallRisesWithCandidateSetSize() throws IOException {
        // Besides distance rows, the table holds mub and sigmab rows, which the estimator then
        // gets through the static PxEvaluator.getMub and getSigmab, so this parse has to run
        // before those calls.
        ProbabilitySketchBitDiffers px = px("0;0\n100;0.3\n200;0.5\nmub;7\nsigmab;1.5\n");
        // Both settings of the constructor's last flag must pass the same checks.
        for (boolean muSigma : new boolean[]{true, false}) {
            var est = new RecallEstimator(10000, 10, 200, 8.0, 16, d::density, px, PxEvaluator.getMub(), PxEvaluator.getSigmab(), muSigma);
            double r1 = est.estimateRecall(1000), r2 = est.estimateRecall(3000), r3 = est.estimateRecall(8000);
            // Recall must lie in (0, 1] and rise strictly for candidate sets of 1000, 3000 and
            // 8000.
            assertTrue(0 < r1 && r1 < r2 && r2 < r3 && r3 <= 1, muSigma + ": " + r1 + " " + r2 + " " + r3);
        }
    }

    @Test
    void pxInterpolatesAndKeepsEndValues() throws IOException {
        ProbabilitySketchBitDiffers px = px("10;0.1\n20;0.3\n30;0.5\n");
        assertEquals(0.1, px.value(10), 1e-6);
        // 15 is halfway between 10 and 20, so linear interpolation of 0.1 and 0.3 gives 0.2.
        assertEquals(0.2, px.value(15), 1e-6);
        assertEquals(0.5, px.value(30), 1e-6);
        // Outside the table the end values are kept: 2 lies below 10 and gives 0.1, and 99 lies
        // above 30 and gives 0.5.
        assertEquals(0.1, px.value(2), 1e-6);
        assertEquals(0.5, px.value(99), 1e-6);
    }
}
