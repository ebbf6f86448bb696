/*
 * Reduces each vector to the listed positions and passes the reduced vector to the inherited
 * sketch transform and inverted-file methods. Every bit is therefore computed from those
 * coordinates alone.
 */
package sf.objects.sketchcreator.impl;

import java.util.List;

import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectFloatVectorL2;

import sf.objects.impl.Sketch;

/**
 * {@link BalancedBitsByComparing} over the given positions of the vectors only.
 */
public class BalancedBitsBySomePositionsComparing extends BalancedBitsByComparing {

    private final int[] vectorPositions;

    public BalancedBitsBySomePositionsComparing(int[] vectorPositions) {
        super(vectorPositions.length);
        this.vectorPositions = vectorPositions;
    }

    /**
     * Entry i of the new vector is data[vectorPositions[i]], so positions {4, 0} give (v4, v0);
     * order and repeats matter, and a position beyond the vector's length throws. The locator is
     * kept so the sketch carries it.
     */
    private LocalAbstractObject selectPositions(LocalAbstractObject obj) {
        float[] data = getRawVectorData(obj);
        float[] ret = new float[vectorPositions.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = data[vectorPositions[i]];
        }
        return new ObjectFloatVectorL2(obj.getLocatorURI(), ret);
    }

    @Override
    public Sketch transform(LocalAbstractObject objectToTransform) {
        return super.transform(selectPositions(objectToTransform));
    }

    @Override
    public void transformToInvertedFile(LocalAbstractObject sampleObj, List<Sketch> invertedSketches, int objectNumber) {
        super.transformToInvertedFile(selectPositions(sampleObj), invertedSketches, objectNumber);
    }
}
