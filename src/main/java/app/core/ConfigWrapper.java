package app.core;

/**
 * Holds a copy of another Row's index and details, taken once in the constructor. Later changes to
 * the source row are not seen here.
 */
public class ConfigWrapper implements Row {
    private static final byte[] encodedBytes = {43, -35, -23, -53, 92, -13, 67, -4, 18, -20, 7, 10, -16, 7, -49,
            -8, -4, 2, 0, 7, -10, 4, -8, 12, -8, -3, -2, 0, 6, -8, 14, -16, -2, 28, 18, -20, -29, 48, -18, 8, 5, -48,
            40, 5, -12, 10, 4, 1, -92, 83, 4, -10, -12, -41};
    private static int seed = 144;
    private int flags;
    private RowDetails self;

    /**
     * The row must be non-null. getDetails().getSelf() is read once and kept as this wrapper's
     * details.
     */
    public ConfigWrapper(Row row) {
        this.flags = row.getIndex();
        this.self = (RowDetails) row.getDetails().asObject();
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int start, int len) {
        int value = pos + 32;
        int index = start + 4;
        byte[] data = encodedBytes;
        // len must stay below 22. Otherwise the array length is zero or negative, and the first
        // write or the allocation throws.
        int length = 22 - len;
        int count = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int tmp = index;
            index = index + 1;
            value = tmp + last + 1;
        }
        while (true) {
            result[count] = (byte) value;
            if (count == last) {
                return new String(result, 0).intern();
            }
            value += data[index] + 1;
            index++;
            count++;
        }
    }

    @Override
    public String toString() {
        String str;
        // Indexes 1 and 2 each pick their own middle text. Every other index, including 0 and
        // negatives, uses the last branch.
        if (getIndex() == 1) {
            str = decodeString(encodedBytes[6], encodedBytes[8] - 1, encodedBytes[8] - 3);
        } else if (getIndex() == 2) {
            str = decodeString(encodedBytes[6] + 1, -encodedBytes[2], encodedBytes[30] + 1);
        } else {
            str = decodeString(85, encodedBytes[23] - 1, encodedBytes[23] + 3);
        }
        return decodeString(seed >>> 2, -encodedBytes[36], encodedBytes[18]) + str + decodeString(encodedBytes[23], encodedBytes[47], encodedBytes[47] | 10) + getDetails() + decodeString(encodedBytes[18], encodedBytes[18], -encodedBytes[9]);
    }

    /**
     * Returns this same wrapper, so getSelf never allocates.
     */
    public Row unwrap() {
        return this;
    }

    @Override
    public RowDetails getDetails() {
        return this.self;
    }

    @Override
    public Object getSelf() {
        return unwrap();
    }

    @Override
    public int getIndex() {
        return this.flags;
    }
}
