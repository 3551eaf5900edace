/*
 * Base class for records that expose a count, label, id and stamp, which subclasses supply.
 * toString joins them in the order id, count, stamp, label, with a separator from decodeString
 * after id and after count. The separators come from the four-byte table and the static base
 * value.
 */
package app.core;

public abstract class PackedInfo {
    private static final byte[] table = {24, -14, 15, 36};
    private static int base = 2;
    public static int FLAG_NONE = 0;
    public static int FLAG_SET = 1;

    // Decodes an obfuscated string from the table.
    private static String decodeString(int first, int second, int third) {
        // The output length is 1 - second*3, so second = 0 yields one byte and the loop returns
        // before reading the table.
        int index = third + 4;
        int value = 9 - (first * 3);
        int out = 0;
        byte[] bs = table;
        int length = 1 - (second * 3);
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (bs == null) {
            value = last + index;
        }
        while (true) {
            index++;
            bytes[out] = (byte) value;
            if (out == last) {
                return new String(bytes, 0);
            }
            out++;
            value += bs[index];
        }
    }

    @Override
    public String toString() {
        long id = getId();
        // With base at 2, n is 0, so both separators are decoded from (0, 0, -1) and come out as
        // the same one-byte string.
        int n = base - 2;
        String prefix = decodeString(n, n, n - 1).intern();
        int count = getCount();
        int m = base - 2;
        // Stamp and label are concatenated with nothing between them.
        return id + prefix + count + decodeString(m, m, m - 1).intern() + getStamp() + getLabel();
    }

    public abstract int getCount();

    public abstract String getLabel();

    public abstract long getId();

    public abstract long getStamp();
}
