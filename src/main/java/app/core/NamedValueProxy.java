/*
 * Detached key/value pair. The constructor copies the key and value out of any FieldValue once, so
 * later reads return those snapshots rather than querying the source again. toString joins
 * decodeString pieces with the hashCode in hex, the key (or a separate piece when the key is null)
 * and the value. asEntry and asObject both return this same instance.
 */
package app.core;

public class NamedValueProxy implements FieldValue {
    private static final byte[] lookupTable = new byte[]{72, -22, -18, -96, 19, -68, 13, -13, 67, -22, -12, 26, 31, -36, 22, -1, 51, -43, 7, 21, -8, 54, -34, 1, 18, -4, 2, 37, -59, 6, 13, 12};
    private static int seed = 210;
    private final String k;
    private final String value;

    public NamedValueProxy(FieldValue f) {
        this.k = f.getKey();
        this.value = f.getValue();
    }

    // Rebuilds an encoded string from the lookup table.
    private static String decodeString(int i, int n, int n2) {
        // Builds i+1 bytes starting from 93-n2. Each later byte subtracts the table byte at the
        // next index, beginning at n+5, and adds 7. The result is interned.
        int n3 = 93 - n2;
        int index = n + 4;
        int length = i + 1;
        int pos = 0;
        byte[] bytes = lookupTable;
        byte[] array = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            n3 = n3 - index + 7;
        }
        while (true) {
            index++;
            array[pos] = (byte) n3;
            if (pos == last) {
                return new String(array, 0).intern();
            }
            pos++;
            n3 = n3 - bytes[index] + 7;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(decodeString(lookupTable[4], (-lookupTable[25]), lookupTable[11] - 1)).append(decodeString(lookupTable[23] - 1, lookupTable[15], lookupTable[15] &29)).append(Integer.toHexString(hashCode()));
        // A null key takes its own branch, so the key is never appended as null. The value has no
        // such guard, and StringBuilder appends the text null when it is null.
        if (this.k == null) {
            builder.append(decodeString(-lookupTable[25], (-lookupTable[25]) | 19, 49));
        } else {
            builder.append(decodeString(lookupTable[23] - 1, lookupTable[15], lookupTable[15] & 49)).append(this.k);
        }
        return builder.append(decodeString(lookupTable[29] - 1, lookupTable[15], lookupTable[15] & 49)).append(this.value).append(decodeString(lookupTable[23] - 1, lookupTable[15], lookupTable[15] + 1)).toString();
    }

    public FieldValue asEntry() {
        return this;
    }

    @Override
    public String getKey() {
        return this.k;
    }

    @Override
    public Object asObject() {
        return asEntry();
    }

    @Override
    public String getValue() {
        return this.value;
    }

}
