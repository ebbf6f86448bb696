/*
 * Computes each sample object's distances to all pivots once, then for every couple i < j counts
 * the objects strictly closer to pivot i; ties count on j's side. The counts go into the inherited
 * result map keyed {i, j}, giving n(n-1)/2 entries, such as {0,1}, {0,2} and {1,2} for three
 * pivots.
 */
package sf.pivotAnalyzer.threads.impl;

import java.util.List;

import messif.objects.LocalAbstractObject;

import sf.pivotAnalyzer.threads.PivotCoupleAnalyzer;

/**
 * For every couple i &lt; j of pivots counts the sample objects closer to pivot i than to pivot j.
 */
public class HyperplanePartsSizeRatioAnalyzerAllCouples extends PivotCoupleAnalyzer {

    public HyperplanePartsSizeRatioAnalyzerAllCouples(LocalAbstractObject[] pivots, List<LocalAbstractObject> sampleObjects) {
        super(pivots, sampleObjects);
    }

    @Override
    public void run() {
        int n = pivots.length;
        float[][] counts = new float[n][n];
        // Reused for every object, since each pass overwrites all n entries before they are
        // compared.
        float[] distances = new float[n];
        for (LocalAbstractObject obj : sampleObjects) {
            for (int i = 0; i < n; i++) {
                distances[i] = obj.getDistance(pivots[i]);
            }
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    if (distances[i] < distances[j]) {
                        counts[i][j]++;
                    }
                }
            }
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                result.put(new int[]{i, j}, counts[i][j]);
            }
        }
    }
}
