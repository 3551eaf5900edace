/*
 * Parcelable value holding a version code and three strings. ResultCreator3 both writes the parcel
 * and serves as CREATOR. toString fills a format pattern that decode rebuilds from STRING_DATA.
 */
package app.core;

import android.os.Parcel;

/**
 * Parcelable holder of three string values.
 */
public class ModelInfo implements ParcelableItem {

    public static final ResultCreator3 CREATOR = new ResultCreator3();
    private static int pos = 194;
    private static final byte[] STRING_DATA = {67, -120, 61, 91, 36, -19, 11, -15, -15, 2, -1, -50, 20, -16, 14, -22, -5, 1, -17, -1, -9, -30, 12, 5, -15, -47, -31, 71, -78, -19, 60, 5, -4, -9, -2, -9, -44, 12, 5, -15, -47, -31, 71, -78, -19, 78, -10, -16, -51, -31, 71, -29};
    final int versionCode;
    final String name;
    final String label;
    final String value;

    /**
     * Parameter names do not match the fields: value is stored in label and unit in value.
     */
    ModelInfo(int versionCode, String parameterName,
              String value, String unit) {
        this.versionCode = versionCode;
        this.name = parameterName;
        this.label = value;
        this.value = unit;
    }

    /** Decodes a string from the data table. */
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        // Builds 49 + 4 * lengthSeed bytes. The first byte is 68 + 2 * valueSeed, and each later
        // byte adds the next table entry plus 7, reading from index 5 + indexSeed onward.
        int k = 0, z = 68 + valueSeed * 2;
        byte[] bytes = STRING_DATA;
        byte[] buf = new byte[49 + lengthSeed * 4];
        int max = buf.length - 1;
        if (bytes == null) {
            z = z + (4 + indexSeed) + 7;
        }
        int i = 4 + indexSeed;
        while(true) {
            buf[k] = (byte)z;
            int prev = k;
            ++i;
            ++k;
            if (prev == max) break;
            z = z + bytes[i] + 7;
        }
        return new String(buf, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The pattern receives name, label and value in that order and is interned on each call.
        return String.format(decode(STRING_DATA[17] - 1, STRING_DATA[10], STRING_DATA[10] + 1).intern(), name, label, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultCreator3.writeToParcel(this, dest, flags);
    }
}
