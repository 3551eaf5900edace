/*
 * Exposes one row of a DataHolder as a key/value FieldValue. getKey and getValue each read a
 * string column from the row, with the column names built by decodeString. asEntry and asObject
 * return a NamedValueProxy, which copies both strings at that moment, so the result holds only
 * those strings and not the holder.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

public class DataHolderRowView extends DataRow implements FieldValue {
    private static final byte[] lookupTable = new byte[]{6, -29, -128, -10, 18, 0, -14, 15, -21, 12, -6, 20, 18, 0, -14, 15, -21, 10, -5};
    private static int seed = 251;

    public DataHolderRowView(DataHolder dataHolder, int row) {
        super(dataHolder, row);
    }

    // Rebuilds an encoded string from the lookup table.
    private static String decodeString(int i, int n, int n2) {
        // Produces 9-i bytes. The first is 97-n*4, and each later byte adds the table byte at the
        // next index, starting from n2*8+4.
        byte[] bytes = lookupTable;
        int n3 = n2 * 8 + 4;
        int n4 = 97 - n * 4;
        int n5 = -1;
        byte[] array = new byte[9 - i];
        int n6 = array.length - 1;
        if (bytes == null) {
            n4 = n6 + n3;
            n3 += 0 + 1;
        }
        while (true) {
            ++n5;
            array[n5] = (byte) n4;
            if (n5 == n6) {
                break;
            }
            n4 += bytes[n3];
            ++n3;
        }
        return new String(array, 0);
    }

    public FieldValue asEntry() {
        return new NamedValueProxy(this);
    }

    @Override
    public String getKey() {
        // seed is 251, so seed & 5 is 1. The selector depends only on the static seed and not on
        // the row.
        int selector = seed & 5;
        int base = lookupTable[5];
        int next = lookupTable[5] + 1;
        return this.getString(decodeString(selector, base, next).intern());
    }

    @Override
    public Object asObject() {
        return asEntry();
    }

    @Override
    public String getValue() {
        int base = lookupTable[5];
        return this.getString(decodeString(base, base, base).intern());
    }
}
