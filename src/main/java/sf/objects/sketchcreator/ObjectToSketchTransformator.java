package sf.objects.sketchcreator;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import main.tools.Tools;

import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectList;

import sf.objects.impl.Sketch;

/**
 * Transforms objects to sketches. Its candidate bits can be analysed on a sample
 * set (balance and pairwise correlation) and reduced to the chosen ones.
 */
public abstract class ObjectToSketchTransformator implements Serializable {

    public static final long serialVersionUID = 1L;

    /** Raise of the correlation threshold after a pass that did not choose enough bits. */
    public static final float CORRELATION_STEP = 0.01f;

    /** Objects the bits are computed from, null where there are none. */
    protected LocalAbstractObject[] pivots;

    public ObjectToSketchTransformator(LocalAbstractObject[] pivots) {
        this.pivots = pivots;
    }

    public abstract Sketch transform(LocalAbstractObject objectToTransform);

    /** Sets bit <code>objectNumber</code> of the inverted sketch of each candidate bit set for the sample object. */
    public abstract void transformToInvertedFile(LocalAbstractObject sampleObj, List<Sketch> invertedSketches, int objectNumber);

    /** Keeps the candidate bits of the given indexes, in this order. */
    public abstract void removeCorrelatedBits(int[] bits);

    /** @return the number of candidate bits */
    public abstract int getInvertedSketchesCount();

    /**
     * Chooses <code>finalSketchSize</code> balanced, low correlated bits on the sample objects,
     * keeps them, and transforms all data objects.
     *
     * @param destPath file to write the sketches to, or null
     * @return sketches of the data objects
     */
    public List<Sketch> transformAllObjectsToSketchesComplete(Iterator<? extends LocalAbstractObject> data, List<? extends LocalAbstractObject> sampleObjects, float balance, int finalSketchSize, int numberOfBalanced, String destPath) throws IOException {
        List<Sketch> invertedSketches = getInvertedSketches(sampleObjects);
        int size = sampleObjects.size();
        int[] ones = invertedSketches.stream().mapToInt(Sketch::getOnesCount).toArray();
        List<Integer> candidates = IntStream.range(0, invertedSketches.size()).boxed()
                .filter(i -> balance(ones[i], size) >= balance)
                .sorted(Comparator.comparingDouble(i -> -balance(ones[i], size)))
                .limit(numberOfBalanced).collect(Collectors.toList());
        removeCorrelatedBits(chooseUncorrelatedBits(invertedSketches, candidates, size, finalSketchSize, 0));

        List<Sketch> ret = new ArrayList<>();
        try (PrintStream out = destPath == null ? null : new PrintStream(destPath)) {
            while (data.hasNext()) {
                Sketch sketch = transform(data.next());
                if (out != null) {
                    sketch.write(out);
                }
                ret.add(sketch);
            }
        }
        return ret;
    }

    /** Keeps <code>finalSketchSize</code> low correlated bits of the current ones, analysed on the sample set in the file. */
    public void removeCorrelatedBits(int finalSketchSize, String sampleSetFile, String objectClass, float desiredCorrelation) throws IOException {
        List<LocalAbstractObject> sampleObjects = new AbstractObjectList<>(Tools.getIterator(objectClass, sampleSetFile));
        List<Sketch> invertedSketches = getInvertedSketches(sampleObjects);
        List<Integer> candidates = IntStream.range(0, invertedSketches.size()).boxed().collect(Collectors.toList());
        removeCorrelatedBits(chooseUncorrelatedBits(invertedSketches, candidates, sampleObjects.size(), finalSketchSize, desiredCorrelation));
    }

    /** @return the couples (entries 2k and 2k+1) of the given bits k, in this order */
    protected static int[] selectCouples(int[] couples, int[] bits) {
        int[] ret = new int[2 * bits.length];
        for (int i = 0; i < bits.length; i++) {
            ret[2 * i] = couples[2 * bits[i]];
            ret[2 * i + 1] = couples[2 * bits[i] + 1];
        }
        return ret;
    }

    private List<Sketch> getInvertedSketches(List<? extends LocalAbstractObject> sampleObjects) {
        List<Sketch> ret = new ArrayList<>();
        for (int i = 0; i < getInvertedSketchesCount(); i++) {
            ret.add(new Sketch(null, sampleObjects.size()));
        }
        for (int i = 0; i < sampleObjects.size(); i++) {
            transformToInvertedFile(sampleObjects.get(i), ret, i);
        }
        return ret;
    }

    private static double balance(int ones, int size) {
        double ratio = (double) ones / size;
        return Math.min(ratio, 1 - ratio);
    }

    /**
     * Walks the candidates in order and takes a bit whose absolute correlation with every bit
     * taken is at most the threshold; the threshold is raised after each pass that ends short.
     */
    private static int[] chooseUncorrelatedBits(List<Sketch> invertedSketches, List<Integer> candidates, int size, int finalSketchSize, float threshold) {
        List<Integer> chosen = new ArrayList<>();
        List<Integer> rest = new ArrayList<>(candidates);
        int[] ones = invertedSketches.stream().mapToInt(Sketch::getOnesCount).toArray();
        while (chosen.size() < finalSketchSize && !rest.isEmpty()) {
            for (Iterator<Integer> it = rest.iterator(); it.hasNext() && chosen.size() < finalSketchSize;) {
                int candidate = it.next();
                final float limit = threshold;
                if (chosen.stream().allMatch(c -> Math.abs(correlation(ones[candidate], ones[c], invertedSketches.get(candidate).getDistance(invertedSketches.get(c)), size)) <= limit)) {
                    chosen.add(candidate);
                    it.remove();
                }
            }
            threshold += CORRELATION_STEP;
        }
        return chosen.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Pearson correlation of two bit vectors from their counts of ones and Hamming distance; 1 where one of them is constant. */
    private static double correlation(double onesA, double onesB, double distance, int size) {
        double bothOnes = (onesA + onesB - distance) / 2;
        double variance = onesA * (size - onesA) * onesB * (size - onesB);
        return variance == 0 ? 1 : (size * bothOnes - onesA * onesB) / Math.sqrt(variance);
    }
}
