/*
 * Immutable pair of two ints built through of, with package-private getters. asString renders the
 * pair as first, a separator string from decode, then second.
 */
package app.core;

public final class IntPair {

    /**
     * Obfuscated string data.
     */
    private static final byte[] encoded = {
            108, 15, -75, 72
    };
    private static int seed = 178;
    private final int first;
    private final int second;

    private IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public static IntPair of(int first, int second) {
        return new IntPair(first, second);
    }

    int getFirst() {
        return this.first;
    }

    int getSecond() {
        return this.second;
    }

    public String asString() {
        return this.first + decode(0, 0, 0).intern() + this.second;
    }

    /**
     * Builds a byte array of length 1 - 3*__length. The first byte is 95 + 2*start, and each later
     * byte subtracts the next table entry, starting at index 4*start2 + 4. asString passes all
     * zeros, so the length is 1 and the loop returns before reading the table. new String(out, 0)
     * takes each byte as the low half of a char.
     */
    private static String decode(int start, int __length, int start2) {
        int length = 1 - (__length * 3);
        byte[] encodedBytes = encoded;
        int current = (start * 2) + 95;
        int outIndex = 0;
        int index = (start2 * 4) + 4;
        byte[] out = new byte[length];
        int maxIndex = length - 1;
        if (encodedBytes == null) {
            index++;
            current = maxIndex + (-current);
        }
        while (true) {
            out[outIndex] = (byte) current;
            if (outIndex++ == maxIndex) {
                return new String(out, 0);
            }
            byte b = encodedBytes[index];
            index++;
            current += (-b);
        }
    }
}
