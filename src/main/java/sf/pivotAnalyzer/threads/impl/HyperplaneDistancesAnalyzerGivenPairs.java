package sf.pivotAnalyzer.threads.impl;

import java.util.List;

import messif.objects.LocalAbstractObject;

import sf.pivotAnalyzer.threads.PivotCoupleAnalyzer;

/**
 * For the pivot couples (0,1), (2,3), ... sums the distances of the sample objects
 * from the couple's generalized hyperplane, |d(o,p1) - d(o,p2)| / 2.
 */
public class HyperplaneDistancesAnalyzerGivenPairs extends PivotCoupleAnalyzer {

    public HyperplaneDistancesAnalyzerGivenPairs(LocalAbstractObject[] pivots, List<LocalAbstractObject> sampleObjects) {
        super(pivots, sampleObjects);
    }

    @Override
    public void run() {
        for (int i = 0; i < pivots.length - 1; i += 2) {
            float sum = 0;
            for (LocalAbstractObject obj : sampleObjects) {
                sum += Math.abs(obj.getDistance(pivots[i]) - obj.getDistance(pivots[i + 1])) / 2;
            }
            result.put(new int[]{i, i + 1}, sum);
        }
    }
}
