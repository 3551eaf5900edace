package app.core;

import com.google.android.gms.common.data.DataHolder;

/**
 * A view of one DataHolder row. getDetails and getSelf build a new object on every call.
 */
public final class DataHolderRow extends DataRow implements Row {
    private static final byte[] encodedBytes = {30, -85, 77, -18, -92, 13, -67, 4, -18, 20, -7, -10, 16, -7, 49, 8, 4, -2, 0,
            -7, 10, -4, 8, -12, 8, 3, 2, -28, -18, 20, 29, -48, 18, -8, -5, 35, -18, 0, -20, 92, -83, -4, 10, 12, 41,
            -16, 18, -8, -5, 22, -20, -4, 10, 12, 0, -6, 8, -14, 16, 2};
    private static int seed = 101;
    private final int rowIndex2;

    /**
     * The second argument goes to the superclass. The third is stored in the field rowIndex2.
     */
    public DataHolderRow(DataHolder holder, int rowIndex2, int rowIndex) {
        super(holder, rowIndex2);
        this.rowIndex2 = rowIndex;
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int keyStart, int len) {
        byte[] data = encodedBytes;
        int length = len + 2;
        int value = 117 - pos;
        int index = 53 - keyStart;
        int count = 0;
        byte[] result = new byte[length];
        if (data == null) {
            value = value + (-index) + 1;
        }
        while (true) {
            // index is advanced before any read, so the first byte read sits one past the start
            // position.
            index++;
            result[count] = (byte) value;
            count++;
            if (count == length) {
                return new String(result, 0).intern();
            }
            value += (-data[index]) + 1;
        }
    }

    @Override
    public String toString() {
        return decodeString(encodedBytes[14], 27, 17) + (getIndex() == 1 ? decodeString(encodedBytes[32], seed & 187, -encodedBytes[34]) : getIndex() == 2 ? decodeString(encodedBytes[32] - 1, encodedBytes[18], -encodedBytes[34]) : decodeString(encodedBytes[18], encodedBytes[18] | 39, -encodedBytes[34])) + decodeString(73, encodedBytes[14], encodedBytes[20] - 1) + getDetails() + decodeString(-encodedBytes[1], seed >>> 1, encodedBytes[18]);
    }

    /**
     * ConfigWrapper copies the index and details at this moment, so the wrapper does not follow
     * later data changes.
     */
    public Row toWrapper() {
        return new ConfigWrapper(this);
    }

    @Override
    public RowDetails getDetails() {
        // Builds a fresh snapshot from the holder and both indices each time.
        return new DataHolderSnapshot(this.dataHolder, this.rowIndex, this.rowIndex2);
    }

    @Override
    public Object getSelf() {
        return toWrapper();
    }

    @Override
    public int getIndex() {
        // Reads the integer column from the DataHolder on every call; nothing is cached.
        return getInteger(decodeString(encodedBytes[12], encodedBytes[20] - 1, encodedBytes[15]));
    }
}
