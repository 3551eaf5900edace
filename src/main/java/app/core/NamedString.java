package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedString implements ContentParcelable, FieldValue {
    private static final byte[] table = {48, -95, 22, -80, -19, 68, -13, 13, -67, 22, 12, -26, -31, 36, -22, 1, -51,
            43, -7, -21, 8, -43, 10, 10, -22, -5, 0, -18, -6, 3, -14, -17, 59, -6, -13, -12};
    private static int seed = 83;
    public static final Parcelable.Creator<NamedString> CREATOR = new RecordCreator3();
    final int type;
    private final String name;
    private final String value;

    NamedString(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Copies made from any FieldValue always get type 1, and the key and value pass through
     * checkNotNull before they are stored.
     */
    public NamedString(FieldValue fieldValue) {
        this.type = 1;
        this.name = (String) Preconditions.checkNotNull((Object) fieldValue.getKey());
        this.value = (String) Preconditions.checkNotNull((Object) fieldValue.getValue());
    }

    // Rebuilds an encoded string from the table.
    private static String decodeString(int base, int shift, int delta) {
        // The output length is 24 - base, so base 20 gives 4 bytes. At base 24 the array is empty
        // and the first write throws.
        int index = delta + 4;
        int len = 24 - base;
        int offset = 93 - shift;
        byte[] bytes = table;
        byte[] stringBuilder = new byte[len];
        int i = len - 1;
        if (bytes == null) {
            offset = index + i + 7;
            index++;
        }
        int pos = 0;
        while (true) {
            // Each byte after the first is the previous one plus table[index] + 7.
            stringBuilder[pos] = (byte) offset;
            if (pos == i) {
                // The hibyte-0 String constructor turns each byte into one char in the range
                // 0x00-0xFF.
                return new String(stringBuilder, 0).intern();
            }
            pos++;
            offset = offset + bytes[index] + 7;
            index++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null name swaps in a fixed fragment. A null value still prints as "null".
        return new StringBuilder().append(decodeString(table[26], table[26] | 25, -table[25])).append(decodeString(table[2] + 1, 29, table[26])).append(Integer.toHexString(hashCode())).append(this.name == null ? decodeString(-table[4], table[0] + 1, 28) : new StringBuilder()
                .append(decodeString(table[2] + 1, table[0] + 1, table[26]))
                .append(this.name)
                .toString()).append(decodeString(-table[27], table[0] + 1, table[26])).append(this.value).append(decodeString(table[2] + 1, table[26], table[26])).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        RecordCreator3.writeRecord(this, dest, flags);
    }

    public FieldValue asEntry() {
        return this;
    }

    @Override
    public String getKey() {
        return this.name;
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
