/*
 * Checks BalancedBitsByComparing two ways: on one three-entry vector the sketch's written text is
 * compared and a vector of the wrong length must be refused, and on 200 random four-dimensional
 * vectors the complete analysis is run. For the second case, each of the six sketch bits must be
 * set in between 30% and 70% of the sketches, and the list gathered by TestFiles.captureOut must
 * hold one entry per bit.
 */
package sf.objects.sketchcreator.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectFloatVectorL2;

import org.junit.jupiter.api.Test;

import sf.TestFiles;
import sf.objects.impl.Sketch;

class BalancedBitsByComparingTest {

    @Test
    void sketchTellsWhichEntryIsBigger() throws Exception {
        BalancedBitsByComparing tr = new BalancedBitsByComparing(3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tr.transform(new ObjectFloatVectorL2("v", new float[]{3, 1, 2})).writeData(out);
        // The sketch is compared through its writeData text, so the expected value also fixes the
        // format: one character per bit, then a newline.
        assertEquals("110\n", out.toString());
        // A vector with fewer entries than the 3 the transformer was built with must raise
        // IllegalArgumentException instead of giving a shorter sketch.
        assertThrows(IllegalArgumentException.class, () -> tr.transform(new ObjectFloatVectorL2("v", new float[]{3, 1})));
    }

    @Test
    void completeAnalysisKeepsTheChosenCouples() throws Throwable {
        // Seed 1 makes the 200 Gaussian vectors the same on every run, so a failing balance check
        // can be reproduced.
        Random random = new Random(1);
        List<LocalAbstractObject> sample = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            sample.add(new ObjectFloatVectorL2("o" + i, new float[]{(float) random.nextGaussian(), (float) random.nextGaussian(), (float) random.nextGaussian(), (float) random.nextGaussian()}));
        }
        BalancedBitsByComparing tr = new BalancedBitsByComparing(4);
        List<Sketch> sketches = new ArrayList<>();
        // The same 200 objects are passed both as the iterator to transform and as the sample
        // list; sketches are collected inside the lambda so captureOut can return its own list.
        List<String> couples = TestFiles.captureOut(() -> sketches.addAll(tr.transformAllObjectsToSketchesComplete(sample.iterator(), sample, 0.3f, 6, 100, null)));

        assertEquals(6, couples.size());
        for (int bit = 0; bit < 6; bit++) {
            int ones = 0;
            for (Sketch sketch : sketches) {
                // >>> binds tighter than &, so this is (value >>> bit) & 1, the bit-th lowest bit
                // of the first long.
                ones += sketch.getAsLongArray()[0] >>> bit & 1;
            }
            // With 200 sketches, the bounds 60 and 140 allow each bit to be set in 30% to 70% of
            // them; the message names that bit's entry from the captured list.
            assertTrue(ones >= 60 && ones <= 140, couples.get(bit) + " unbalanced: " + ones);
        }
    }
}
