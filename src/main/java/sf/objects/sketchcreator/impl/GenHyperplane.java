package sf.objects.sketchcreator.impl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import main.tools.Tools;

import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectList;

import sf.objects.impl.Sketch;
import sf.objects.sketchcreator.ObjectToSketchTransformator;

/**
 * Generalized hyperplane partitioning: each bit belongs to a couple of pivots (p1, p2)
 * and is set when the object is closer to p2 than to p1.
 */
public class GenHyperplane extends ObjectToSketchTransformator {

    public static final long serialVersionUID = 1L;

    /** Indexes of the pivots of bit k are at positions 2k and 2k+1. */
    int[] pivotIndexes;

    /**
     * @param pivotFile all pivots
     * @param sketchSize number of couples read from the CSV file
     * @param csvFile lines "i;j" with indexes of pivots in the pivot file
     * @param uniquePivots skip couples whose pivot an earlier couple uses
     */
    public GenHyperplane(String pivotFile, String className, int sketchSize, String csvFile, boolean uniquePivots) throws IOException {
        super(new AbstractObjectList<LocalAbstractObject>(Tools.getIterator(className, pivotFile)).toArray(new LocalAbstractObject[0]));
        List<Integer> indexes = new ArrayList<>();
        Set<String> used = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(csvFile))) {
            String line;
            while (indexes.size() < 2 * sketchSize && (line = reader.readLine()) != null) {
                String[] couple = line.trim().split(";");
                if (couple.length == 2 && !(uniquePivots && (used.contains(couple[0]) || used.contains(couple[1])))) {
                    indexes.add(Integer.parseInt(couple[0]));
                    indexes.add(Integer.parseInt(couple[1]));
                    used.add(couple[0]);
                    used.add(couple[1]);
                }
            }
        }
        pivotIndexes = indexes.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * @param pivotCount number of the first pivots of the file used
     * @param allPairs every couple i &lt; j of them, else the couples (0,1), (2,3), ...
     */
    public GenHyperplane(String pivotFile, String className, int pivotCount, boolean allPairs) throws IOException {
        super(new AbstractObjectList<LocalAbstractObject>(Tools.getIterator(className, pivotFile), pivotCount).toArray(new LocalAbstractObject[0]));
        int n = pivots.length;
        pivotIndexes = new int[allPairs ? n * (n - 1) : n / 2 * 2];
        int counter = 0;
        for (int i = 0; i < n - 1; i += allPairs ? 1 : 2) {
            for (int j = i + 1; j < (allPairs ? n : i + 2); j++) {
                pivotIndexes[counter++] = i;
                pivotIndexes[counter++] = j;
            }
        }
    }

    /** @return whether bit k is set for an object with the given (lazily computed) pivot distances */
    private boolean isBitSet(LocalAbstractObject obj, Float[] distances, int k) {
        return distance(obj, distances, pivotIndexes[2 * k]) > distance(obj, distances, pivotIndexes[2 * k + 1]);
    }

    private float distance(LocalAbstractObject obj, Float[] distances, int pivot) {
        if (distances[pivot] == null) {
            distances[pivot] = obj.getDistance(pivots[pivot]);
        }
        return distances[pivot];
    }

    @Override
    public Sketch transform(LocalAbstractObject objectToTransform) {
        Sketch ret = new Sketch(objectToTransform.getLocatorURI(), getInvertedSketchesCount());
        Float[] distances = new Float[pivots.length];
        for (int k = 0; k < getInvertedSketchesCount(); k++) {
            if (isBitSet(objectToTransform, distances, k)) {
                ret.setBitValuePositive(k);
            }
        }
        return ret;
    }

    @Override
    public void transformToInvertedFile(LocalAbstractObject sampleObj, List<Sketch> invertedSketches, int objectNumber) {
        Float[] distances = new Float[pivots.length];
        for (int k = 0; k < getInvertedSketchesCount(); k++) {
            if (isBitSet(sampleObj, distances, k)) {
                invertedSketches.get(k).setBitValuePositive(objectNumber);
            }
        }
    }

    @Override
    public void removeCorrelatedBits(int[] bits) {
        pivotIndexes = selectCouples(pivotIndexes, bits);
        Tools.printAsPairs(pivotIndexes, System.out);
    }

    @Override
    public int getInvertedSketchesCount() {
        return pivotIndexes.length / 2;
    }
}
