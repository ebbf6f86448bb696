/*
 * Checks the MESSIF 3 export helpers. The muxer joins vectors with sketches from a directory into
 * JSON lines, and tranformLAOforJSON turns descriptor objects into JSON values. Only the outputs
 * the tests expect are pinned down here.
 */
package main.tools.messif3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import messif.objects.impl.ObjectByteVector;
import messif.objects.impl.ObjectColorLayout;
import messif.objects.impl.ObjectGPSCoordinate;
import messif.objects.impl.ObjectHomogeneousTexture;
import messif.objects.impl.ObjectIntVector;
import messif.objects.impl.ObjectShortVector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sf.TestFiles;
import sf.objects.impl.Sketch;

class Messif3ToolsTest {

    /**
     * Builds one object in text form: a key line with the locator, then the bit line.
     */
    static String sketch(String locator, String bits) {
        return "#objectKey messif.objects.keys.AbstractObjectKey " + locator + "\n" + bits + "\n";
    }

    @Test
    void muxerJoinsVectorsWithTheirSketches(@TempDir Path dir) throws Exception {
        // Prefix "00" gives two 3-dimensional vectors with locators "000" and "001".
        String vectors = TestFiles.vectors(dir.resolve("vectors"), "00", 2, 3, 1);
        String zeros = "0".repeat(200);
        // Each bit line is 5 + 200 = 205 long. The sketch for "001" is written before the one for
        // "000", opposite to the vector order.
        Files.writeString(dir.resolve("205b.data"), sketch("001", "00101" + zeros) + sketch("000", "10000" + zeros));
        Files.writeString(dir.resolve("256b.data"), "");
        Path output = dir.resolve("out.json");

        // The directory is passed with a trailing slash.
        SketchIntoObjectsMuxerForMessif3.main(new String[]{vectors, dir + "/", output.toString()});

        List<String> lines = Files.readAllLines(output);
        assertEquals(2, lines.size());
        // Drops the line's last character before parsing it as JSON.
        JSONObject second = new JSONObject(lines.get(1).substring(0, lines.get(1).length() - 1));
        assertEquals("1", second.getString("_id"));
        assertEquals(3, second.getJSONArray("decaf_float").length());
        // Bits "00101" set bits 2 and 4, so 4 + 16 = 20. The 205 bits need (205 + 63) / 64 = 4
        // longs. The sketch of "000" would give 1, so the sketch is matched by locator, not by
        // file order.
        assertEquals(new JSONArray("[20,0,0,0]").toString(), second.getJSONArray("sk205_long").toString());

        Files.writeString(dir.resolve("205b.data"), sketch("001", "1" + zeros));
        // The rewritten file has no sketch for "000" and a 201-bit line, and the muxer is then
        // expected to throw.
        assertThrows(IllegalArgumentException.class, () -> SketchIntoObjectsMuxerForMessif3.main(new String[]{vectors, dir + "/", output.toString()}));
    }

    @Test
    void descriptorsBecomeJsonValues() throws Exception {
        // Integer, short and byte vectors are expected to become primitive arrays holding the same
        // values.
        assertArrayEquals(new int[]{1, -2}, (int[]) Tools.tranformLAOforJSON(new ObjectIntVector(TestFiles.reader("1,-2"))));
        assertArrayEquals(new short[]{3, 4}, (short[]) Tools.tranformLAOforJSON(new ObjectShortVector(TestFiles.reader("3,4"))));
        assertArrayEquals(new byte[]{5}, (byte[]) Tools.tranformLAOforJSON(new ObjectByteVector(TestFiles.reader("5"))));
        // similar compares JSON objects regardless of key order.
        assertTrue(new JSONObject("{\"avg\":1,\"sigma\":2,\"energy_int\":[3,4],\"esigma_int\":[5,6]}").similar(
                new JSONObject(Tools.tranformLAOforJSON(new ObjectHomogeneousTexture(TestFiles.reader("1;2;3,4;5,6"))).toString())));
        assertEquals("[49.5,16.25]", Tools.tranformLAOforJSON(new ObjectGPSCoordinate(TestFiles.reader("49.5,16.25"))).toString());
        assertTrue(new JSONObject("{\"YCoeff_byte\":[1,2],\"CbCoeff_byte\":[3],\"CrCoeff_byte\":[4]}").similar(
                new JSONObject(Tools.tranformLAOforJSON(new ObjectColorLayout(TestFiles.reader("1,2;3;4"))).toString())));
        Sketch other = new Sketch("s", 4);
        // A type with no specific mapping, here a Sketch, is expected to come back as its
        // toString.
        assertEquals(other.toString(), Tools.tranformLAOforJSON(other));
    }
}
