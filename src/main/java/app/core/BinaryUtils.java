package app.core;

import java.nio.charset.Charset;

public final class BinaryUtils {

    /**
     * Checks that the range described by offset and length is within the bounds
     * of data.
     *
     * @param size   the size of the available data.
     * @param offset the start offset of the range.
     * @param length the length of the range.
     */
    public static void checkRange(long size, long offset, long length) {
        // (offset | length) is negative if either one is, and size - offset < length is used
        // instead of offset + length so large values cannot overflow. Example: size 10, offset 4,
        // length 7 fails because 6 < 7.
        if ((offset | length) < 0 || offset > size || size - offset < length) {
            byte seed = charsetNameBytes[4];
            throw new ArrayIndexOutOfBoundsException(String.format(
                    decode(seed, seed - 1, charsetNameBytes[4]).intern(), size, offset, length));
        }
    }

    /**
     * Reverses the two bytes of the given short.
     *
     * @param value the value to be reversed.
     * @return {@code short} with reversed bytes.
     */
    public static short swapShort(short value) {
        int i = value & 0xffff;
        // Shift binds tighter than &, so this is i & 0xff00. Masking with 0xffff first keeps sign
        // bits out. Example: 0x1234 becomes 0x3412.
        return (short) ((i & 0xff << 8) >>> 8 | (i & 0xff) << 8);
    }

    /**
     * Reverses the four bytes of the given int
     *
     * @param value the value to be reversed.
     * @return {@code int} with reversed bytes.
     */
    public static int swapInt(int value) {
        // The top byte uses >>> so no sign bits are copied in. Example: 0x12345678 becomes
        // 0x78563412.
        return (value & 0xff << 24) >>> 24 | (value & 0xff << 16) >>> 8
                | (value & 0xff << 8) << 8 | (value & 0xff) << 24;
    }

    // Throws the given throwable without declaring it.
    static public void sneakyThrow(Throwable e) {
        // The type argument makes the compiler treat the throw as unchecked. The erased cast
        // leaves e unchanged, so checked exceptions pass through undeclared.
        BinaryUtils.<RuntimeException>throwsAs(e);
    }

    static private <T extends Throwable> void throwsAs(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Bounds are not checked here: an out-of-range region throws ArrayIndexOutOfBoundsException. A
     * length of zero or less returns true.
     */
    public static boolean regionEquals(byte[] a, int aOff, byte[] b, int bOff, int length) {
        for (int i = 0; i < length; i += 1) {
            if (a[i + aOff] != b[i + bOff]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each output byte is the previous one plus a table entry minus 2. new String(out, 0) maps
     * each byte to a char with a zero high byte.
     */
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        int length = lengthSeed * 25 + 5;
        int pos = 0;
        int value = 115 - valueSeed * 30;
        int index = indexSeed * 4 + 4;
        byte[] table = charsetNameBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + value - 2;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + table[index] - 2;
            index++;
        }
    }

    private static final byte[] charsetNameBytes = new byte[]{
            118, 22, 95, -35, 1, -12, -23, 13, -8, 19,
            -19, -38, -22, 80, -81, 81, -7, 2, 15, -12,
            17, -53, -22, 80, -81, 68, 25, -3, -13, -32,
            46, 8, -5, 8, -53, -22, 80
    };
    private static int charsetNameSeed = 234;

    public final static Charset charset;

    static {
        // This block must stay below charsetNameBytes, because static fields initialize in textual
        // order. An unknown charset name makes Charset.forName throw and fails class
        // initialization.
        int index = charsetNameBytes[4] - 1;
        byte seed = charsetNameBytes[4];
        charset = Charset.forName(decode(index, seed, seed - 1).intern());
    }
}
