package sf.pivotAnalyzer.threads;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import messif.objects.LocalAbstractObject;

/**
 * Thread that sums a statistic of pivot couples over its batch of sample objects.
 * Subclasses have a public constructor (LocalAbstractObject[], List).
 */
public abstract class PivotCoupleAnalyzer extends Thread {

    protected final LocalAbstractObject[] pivots;
    protected final List<LocalAbstractObject> sampleObjects;

    /** Sums keyed by couples of pivot indexes {i, j}. */
    protected final Map<int[], Float> result = new TreeMap<>(new IntArraySameLengthComparator());

    public PivotCoupleAnalyzer(LocalAbstractObject[] pivots, List<LocalAbstractObject> sampleObjects) {
        this.pivots = pivots;
        this.sampleObjects = sampleObjects;
    }

    public Map<int[], Float> getResult() {
        return result;
    }

    /** Compares arrays of the same length element by element. */
    public static class IntArraySameLengthComparator implements Comparator<int[]> {

        @Override
        public int compare(int[] o1, int[] o2) {
            for (int i = 0; i < o1.length; i++) {
                if (o1[i] != o2[i]) {
                    return Integer.compare(o1[i], o2[i]);
                }
            }
            return 0;
        }
    }
}
