package app.core;

/**
 * <p>Classifies a system property by its first three characters.
 */
public class SystemKind {

    public final static int FIRST_KIND = 1;
    public final static int SECOND_KIND = 2;

    /**
     * Compares the first three characters of a system property with two
     * known values; the result is computed once and cached.
     *
     * @return {@code 1} or {@code 2} for a match, {@code -1} otherwise.
     */
    public static int detect() {
        // 0 means not computed yet. Results are 1, 2 or -1, never 0, so later calls return the
        // cached value.
        if (kind == 0) {
            // A property shorter than three characters throws StringIndexOutOfBoundsException, and
            // an absent one throws NullPointerException.
            String prefix = System.getProperty(
                    decode(nameBytes[0], nameBytes[12] + 1, -nameBytes[12]).intern()).substring(0, 3);
            // compareToIgnoreCase makes the match case-insensitive.
            int result =
                    prefix.compareToIgnoreCase(decode(nameBytes[12] + 1, -nameBytes[12], -nameBytes[12] - 1).intern()) == 0
                            ? FIRST_KIND
                            : prefix.compareToIgnoreCase(decode(-nameBytes[9], -nameBytes[12], -nameBytes[12] + 3).intern()) == 0
                            ? SECOND_KIND
                            : -1;
            kind = result;
        }
        return kind;
    }

    /**
     * Each output byte is the previous one plus a table entry minus 2.
     */
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        int pos = 0;
        int index = indexSeed * 2 + 4;
        int length = 7 - lengthSeed * 4;
        byte[] table = nameBytes;
        int value = 119 - valueSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index++ - 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte step = table[index];
            pos++;
            index++;
            value = value + step - 2;
        }
    }

    /**
     * Entries above 127 wrap when cast; for example, (byte)203 is -53.
     */
    private static final byte[] nameBytes = new byte[]{8, (byte)203, 65, (byte)236, (byte)244, 7, 6, (byte)189, 66, (byte)245, 14, (byte)250, (byte)255, 7};
    private static int nameSeed = 158;
    private static int kind = 0;
    private static int reserved = 0;
}
