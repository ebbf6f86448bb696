/*
 * Tests PivotSubsetSelector on one-dimensional points, with pivots at 0, 10 and 20 and a sample of
 * the integers 1 to 100. It compares which pivot couples come back for two settings of the ratio
 * arguments. Results are turned into sorted string keys so whole maps can be compared with equals.
 */
package sf.pivotAnalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectFloatVectorL2;

import org.junit.jupiter.api.Test;

class PivotSubsetSelectorTest {

    /**
     * Builds one-dimensional vectors whose locator is the prefix followed by the position, so
     * results can be read back by name.
     */
    static Iterator<LocalAbstractObject> points(String prefix, int... positions) {
        List<LocalAbstractObject> ret = new ArrayList<>();
        for (int position : positions) {
            ret.add(new ObjectFloatVectorL2(prefix + position, new float[]{position}));
        }
        return ret.iterator();
    }

    /** Couples as "major;minor" locators with their minor part ratio. */
    static Map<String, Float> couples(Map<LocalAbstractObject[], Float> result) {
        Map<String, Float> ret = new TreeMap<>();
        // Arrays compare by identity, so the pivot arrays cannot serve as keys to compare against;
        // the TreeMap also makes equality independent of the result map's order.
        result.forEach((pivots, ratio) -> ret.put(pivots[0].getLocatorURI() + ";" + pivots[1].getLocatorURI(), ratio));
        return ret;
    }

    @Test
    void couplesSplittingTheSampleWithinTheBounds() {
        // points 1..100 on a line; hyperplanes at 5, 10 and 15 leave 4, 9 and 14 points closer to the lower pivot
        int[] sample = new int[100];
        for (int i = 0; i < 100; i++) {
            sample[i] = i + 1;
        }
        PivotSubsetSelector selector = new PivotSubsetSelector(points("p", 0, 10, 20));
        // Element 1 of getFirstPivots(2) must be p10, the second point given.
        assertEquals("p10", selector.getFirstPivots(2)[1].getLocatorURI());
        // Between 0 and 20 the hyperplane is at 10, so 9 of 100 points give 0.09. The couple
        // p10;p0 gives 4/100 = 0.04 and is left out in both calls, and p20;p10 gives 0.14.
        assertEquals(Map.of("p20;p0", 0.09f), couples(selector.getPivotsWithProperHyperplaneDivision(0.05f, 0.1f, points("o", sample))));
        // Lowering the second argument from 0.1 to 0.05 admits p20;p10 at 0.14 as well, while
        // p10;p0 at 0.04 is still left out.
        assertEquals(Map.of("p20;p0", 0.09f, "p20;p10", 0.14f), couples(selector.getPivotsWithProperHyperplaneDivision(0.05f, 0.05f, points("o", sample))));
    }
}
