package app.core;

/**
 * Scatters the bytes of a block over another block of the same length, so that neighbouring
 * bytes end up apart.
 */
class ByteMixer {
    /** Odd, so that stepping by it visits every position of a block whose length is a power of two. */
    private static final int STEP = 167;

    void mix(byte[] source, byte[] target) {
        int n = source.length;
        for (int i = 0; i < n; i++) {
            target[(i * STEP) % n] = source[i];
        }
    }
}
