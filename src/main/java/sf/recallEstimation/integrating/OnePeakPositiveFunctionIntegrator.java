/*
 * Integrates a non-negative function that is negligible outside one peak. It first shrinks the
 * interval, then hands it to a trapezoid integrator. doIntegrate takes a point inside the peak
 * from the constructor or finds one by a coarse-to-fine grid scan. It then walks inward from each
 * bound while the function stays below 1e-100, refining with halved steps. A collapsed interval
 * yields zero, and a negative infinite lower bound is treated as 0.
 */
package sf.recallEstimation.integrating;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.math3.analysis.integration.BaseAbstractUnivariateIntegrator;
import org.apache.commons.math3.analysis.integration.TrapezoidIntegrator;
import org.apache.commons.math3.exception.MaxCountExceededException;
import org.apache.commons.math3.exception.TooManyEvaluationsException;

public class OnePeakPositiveFunctionIntegrator extends BaseAbstractUnivariateIntegrator {

    public static final Double INNER_STEP_PRECISION = 0.001;
    public static final Double INNER_PRECISION = 1e-15;
    public static final Double INNER_PRECISION_Y = 1e-100;
    public static final Double RELATIVE_PRECISION = 1e-8;

    protected Double meanX;

    /**
     * meanX starts null, so the first doIntegrate call searches for a peak point and stores it for
     * later calls.
     */
    public OnePeakPositiveFunctionIntegrator(double minX, double maxX) {
        super(1, Integer.MAX_VALUE);
        this.meanX = null;
    }

    public OnePeakPositiveFunctionIntegrator(double mean) {
        super(1, Integer.MAX_VALUE);
        this.meanX = mean;
    }

    @Override
    protected double doIntegrate() throws TooManyEvaluationsException, MaxCountExceededException {
        double minX = getMin();
        double maxX = getMax();

        if (meanX == null) {
            meanX = findApproxMean(minX, maxX, null);
        }

        double minXNonInft = minX == Double.NEGATIVE_INFINITY ? 0.0 : minX;

        // For bounds 0 to 206 the step is about 0.00314, then 0.00157, then 0.00079, which is
        // below INNER_STEP_PRECISION, so each bound is scanned twice.
        double firstStep = (maxX - minXNonInft) / 65536;

        // Shrink the integration bounds to the region where the function is non-negligible
        minX = findPeakStart(minX, firstStep, meanX == null ? maxX : Math.min(meanX, maxX));
        maxX = findPeakEnd(maxX, firstStep, meanX == null ? minXNonInft : Math.max(minXNonInft, meanX));

        Logger.getLogger(OnePeakPositiveFunctionIntegrator.class.getName()).log(Level.INFO, "Integral new bounds are from {0} to {1}", new Object[]{minX, maxX});

        if (minX >= maxX) {
            return 0;
        }

        BaseAbstractUnivariateIntegrator integrator = new TrapezoidIntegrator(RELATIVE_PRECISION, 1e-14, DEFAULT_MIN_ITERATIONS_COUNT, TrapezoidIntegrator.TRAPEZOID_MAX_ITERATIONS_COUNT);
        // The inner integrator calls this one's computeObjectiveValue, so its evaluations count
        // against the limit the caller gave to integrate.
        double ret = integrator.integrate(Integer.MAX_VALUE, this::computeObjectiveValue, minX, maxX);

        Logger.getLogger(OnePeakPositiveFunctionIntegrator.class.getName()).log(Level.INFO, "Integral evaluated by {0} using {1} function evaluations.", new Object[]{integrator.getClass().getSimpleName(), integrator.getEvaluations()});

        return ret;
    }

    /**
     * Returns the last point left of the peak whose value is below INNER_PRECISION_Y, capped at
     * limit. Each pass advances by step and keeps the point before the value rises; the next pass
     * restarts there with half the step.
     */
    private double findPeakStart(double minX, double step, double limit) {
        if (minX == Double.NEGATIVE_INFINITY) {
            minX = 0.0;
        }
        double ret = minX;
        if (step < INNER_STEP_PRECISION) {
            return ret;
        }
        if (ret >= limit) {
            return limit;
        }
        double val = computeObjectiveValue(minX);
        while (val < INNER_PRECISION_Y && ret < limit) {
            ret = minX;
            minX += step;
            if (ret == minX) {
                break;
            }
            val = computeObjectiveValue(minX);
        }
        return findPeakStart(ret, step / 2, limit);
    }

    /**
     * Mirror of findPeakStart, walking down from maxX toward limit.
     */
    private double findPeakEnd(double maxX, double step, double limit) {
        double ret = maxX;

        if (step < INNER_STEP_PRECISION || ret == limit) {
            return ret;
        }
        double val = computeObjectiveValue(maxX);
        while (val < INNER_PRECISION_Y && ret > limit) {
            ret = maxX;
            maxX -= step;
            if (ret == maxX) {
                break;
            }
            val = computeObjectiveValue(maxX);
        }
        return findPeakEnd(ret, step / 2, limit);
    }

    /**
     * Returns the first grid point where the function exceeds INNER_PRECISION, halving the step
     * after each miss. For 0 to 206 it tests 0 and 103, then 0, 51.5, 103 and 154.5. It gives null
     * once step drops below INNER_STEP_PRECISION.
     */
    private Double findApproxMean(double minX, double maxX, Double step) {
        if (minX == Double.NEGATIVE_INFINITY) {
            minX = 0.0;
        }
        if (step == null) {
            step = (maxX - minX) / 2.0;
        }

        if (step < INNER_STEP_PRECISION) {
            return null;
        }

        for (double x = minX; x < maxX; x += step) {
            double y = computeObjectiveValue(x);
            if (y > INNER_PRECISION) {
                return x;
            }
            if (x == x + step) {
                break;
            }
        }
        return findApproxMean(minX, maxX, step / 2);
    }
}
