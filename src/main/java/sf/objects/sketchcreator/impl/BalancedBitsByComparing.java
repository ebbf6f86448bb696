package sf.objects.sketchcreator.impl;

import java.util.List;

import main.tools.Tools;

import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectFloatVector;
import messif.objects.impl.ObjectFloatVectorNeuralNetwork;

import sf.objects.impl.Sketch;
import sf.objects.sketchcreator.ObjectToSketchTransformator;

/**
 * This transformator uses a simple method of sketch generation by comparing 
 * vector values.
 * 
 * Sketch stores information which entry of a vector is bigger.
 * For a vector of length N there are N*(N-1)/2 possible combinations.
 * That makes a bitvector of such a size.
 */
public class BalancedBitsByComparing extends ObjectToSketchTransformator {

    /**
     * Length of float vector to transform.
     */
    final Integer floatVectorLength;

    /**
     * Contains indexes of float parts of vector which participate in a filling of single bits
     * of a bitvector.
     */
    int[] bitIndexes;

    /**
     * Stores every couple of indexes (i, j), i &lt; j, of the float vector as
     * consecutive entries of <code>bitIndexes</code>.
     * @param floatVectorLength length of the transformed float vectors
     */
    public BalancedBitsByComparing(int floatVectorLength) {
        super(null);
        this.floatVectorLength = floatVectorLength;
        bitIndexes = new int[floatVectorLength * (floatVectorLength-1)];
        int counter = 0;
        for (int i = 0; i < floatVectorLength-1; i++) {
            for (int j = i + 1; j < floatVectorLength; j++) {
                bitIndexes[counter] = i;
                counter++;
                bitIndexes[counter] = j;
                counter++;
            }
        }
    }

    /**
     * Gets from a given object an array of float representation. If the object is
     * an <code>ObjectFloatVector</code>, the method returns an array obtained from
     * <code>getVectorData()</code> method. In case of other type of
     * object, the method returns <code>null</code>.
     * 
     * @param objectToTransform local object
     * @return a float array of raw data
     */
    protected static float[] getRawVectorData(LocalAbstractObject objectToTransform) {
        if (!(objectToTransform instanceof ObjectFloatVector) && !(objectToTransform instanceof ObjectFloatVectorNeuralNetwork)) {
            return null;
        }

        float[] ret = null;
        if (objectToTransform instanceof ObjectFloatVector) {
            ret = ((ObjectFloatVector) objectToTransform).getVectorData();
        }

        return ret;
    }

    @Override
    public Sketch transform(LocalAbstractObject objectToTransform) {
        float[] data = getRawVectorData(objectToTransform);
        if (data.length != floatVectorLength) {
            throw new IllegalArgumentException("Wrong length of raw data of transformed vector. Length needed: "+floatVectorLength+", length provided: "+data.length);
        }
        
        Sketch ret = new Sketch(objectToTransform.getLocatorURI(), bitIndexes.length/2);
        
        //for every couple of float parts
        for (int i=0; i<bitIndexes.length-1; i+=2) {
            if (data[bitIndexes[i]] > data[bitIndexes[i+1]]) {
                ret.setBitValuePositive(i/2);
            }
        }

        return ret;
    }

    // ############################################################
    // ############## Methods used for inverted file ##############
    // ############################################################
    /**
     * Transform raw vector data to inverted file. This method utilizes <b>getRawVectorData</b>.
     *
     * @param sampleObj
     * @param invertedSketches
     * @param objectNumber
     */
    @Override
    public void transformToInvertedFile(LocalAbstractObject sampleObj, List<Sketch> invertedSketches, int objectNumber) {
        float[] data = getRawVectorData(sampleObj);

        //for every couple of float parts load data (only if needed however)
        for (int i = 0; i < bitIndexes.length - 1; i += 2) {
            float d0 = data[bitIndexes[i]];
            float d1 = data[bitIndexes[i + 1]];

            if (d0 < d1) {
                //setting of corresponding bits is synchronized comparing to other threads
                Sketch s = invertedSketches.get(i / 2);
                synchronized (s) {
                    s.setBitValuePositive(objectNumber);
                }
            }
        }
    }

    @Override
    public void removeCorrelatedBits(int[] uncorrelatedBits) {
        bitIndexes = selectCouples(bitIndexes, uncorrelatedBits);
        
        Tools.printAsPairs(bitIndexes, System.out);
    }

    @Override
    public int getInvertedSketchesCount() {
        return bitIndexes.length/2;
    }
}
