package sf.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

import messif.objects.LocalAbstractObject;

/**
 * Binary sketch: a bit string of a fixed length compared by the Hamming distance.
 * Its data line holds the bits as '0' and '1' characters, bit 0 first.
 */
public class Sketch extends LocalAbstractObject {

    public static final long serialVersionUID = 1L;

    private final int length;

    /** Bit i is stored in long i/64 at position i%64. */
    private final long[] bits;

    public Sketch(String locatorURI, int length) {
        this.locatorURI = locatorURI;
        this.length = length;
        this.bits = new long[(length + 63) / 64];
    }

    public Sketch(BufferedReader stream) throws IOException {
        String line = readDataLine(stream).trim();
        length = line.length();
        bits = new long[(length + 63) / 64];
        for (int i = 0; i < length; i++) {
            if (line.charAt(i) == '1') {
                setBitValuePositive(i);
            }
        }
    }

    public void setBitValuePositive(int index) {
        bits[index / 64] |= 1L << (index % 64);
    }

    public long[] getAsLongArray() {
        return bits;
    }

    /** @return the number of bits set to 1 */
    public int getOnesCount() {
        int ret = 0;
        for (long l : bits) {
            ret += Long.bitCount(l);
        }
        return ret;
    }

    /** Hamming distance. */
    @Override
    public float getDistance(LocalAbstractObject obj) {
        long[] other = ((Sketch) obj).bits;
        int ret = 0;
        for (int i = 0; i < bits.length; i++) {
            ret += Long.bitCount(bits[i] ^ other[i]);
        }
        return ret;
    }

    @Override
    public void writeData(OutputStream stream) throws IOException {
        StringBuilder line = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            line.append((bits[i / 64] >>> (i % 64) & 1) == 1 ? '1' : '0');
        }
        writeLine(stream, line.toString());
    }
}
