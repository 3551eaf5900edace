package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UriBundle implements ContentParcelable, RowDetails {
    private static final byte[] table = {3, 120, 103, 73, 13, -84, 4, 10, 45, -6, 10, 1,
            -55, 4, -18, 20, 15, -38, 62, -28, -18, 20, 25, -42, 16, -7, 13, -77, -6, 9, 45, -49, 1, 15, -14, 2, 55,
            -21, 1, -60, -21, 1, 1, 1, 27, 84, -21, 1, -64, -17, 1, 15, -14, 2, 58, 27, -28, -18, 20, 25, -42, 16, -7,
            30, -16, -16, 16, -1, -6, 12, 0, -9, 8, 11};
    private static int limit = 128;
    public static final Parcelable.Creator<UriBundle> CREATOR = new PayloadCreator();
    final int version;
    private final Uri uri;
    private final Map<String, FieldValue> entries;
    private byte[] payload;

    /**
     * The class loader must be set before getParcelable runs, or NamedString values cannot be
     * created. A value of any other type throws ClassCastException.
     */
    UriBundle(int version, Uri uri, Bundle entries, byte[] bodyBytes) {
        this.version = version;
        this.uri = uri;
        Map<String, FieldValue> values = new HashMap<>();
        entries.setClassLoader(NamedString.class.getClassLoader());
        for (String key : entries.keySet()) {
            values.put(key, (NamedString) entries.getParcelable(key));
        }
        // Bundle order is not kept in the HashMap. The payload array is stored without a copy.
        this.entries = values;
        this.payload = bodyBytes;
    }

    // Rebuilds an encoded string from the table.
    private static String decodeString(int base, int length, int parent) {
        int offset = parent + 10;
        byte[] bytes = table;
        // The output holds length + 1 bytes, so passing 3 yields 4 chars.
        length++;
        int pos = 0;
        byte[] stringBuilder = new byte[length];
        int index = 55 - base;
        if (bytes == null) {
            offset = (index + -offset) + 1;
        }
        while (true) {
            int next = index + 1;
            stringBuilder[pos] = (byte) offset;
            pos++;
            if (pos == length) {
                return new String(stringBuilder, 0).intern();
            }
            // Each step subtracts the next table byte and adds 1, starting from index 55 - base.
            offset += -bytes[next] + 1;
            index = next;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Per-entry detail is listed only when the tag is loggable at level 3 (DEBUG).
        return describe(Log.isLoggable(decodeString(37, -table[25], table[54]), 3));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PayloadCreator.writeToParcel(this, dest, flags);
    }

    @Override
    public Map<String, FieldValue> getFields() {
        // This returns the live internal map, so changes to it show up in this object.
        return this.entries;
    }

    /**
     * Every value is wrapped in a new NamedString, so its type becomes 1. A null value fails when
     * getKey is called on it.
     */
    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.setClassLoader(NamedString.class.getClassLoader());
        for (Map.Entry<String, FieldValue> entry : this.entries.entrySet()) {
            result.putParcelable(entry.getKey(), new NamedString(entry.getValue()));
        }
        return result;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    public UriBundle asParcelable() {
        return this;
    }

    @Override
    public Object asObject() {
        return asParcelable();
    }

    public String describe(boolean verbose) {
        // A null payload prints a fixed fragment instead of its length.
        StringBuilder result = new StringBuilder(decodeString(table[70], -table[14], table[54])).append(decodeString(47, table[70], table[70] | 54)).append(Integer.toHexString(hashCode())).append(decodeString(table[8] - 1, -table[25], 34)).append(this.payload == null ? decodeString(47, table[0], 100) : Integer.valueOf(this.payload.length)).append(decodeString(table[63], table[73], 34)).append(this.entries.size()).append(decodeString(52, table[6] + 1, 34)).append(this.uri);
        if (verbose) {
            result.append(decodeString(table[73], table[73], table[45] - 1));
            for (String key : this.entries.keySet()) {
                result.append(decodeString(table[24], table[6], table[70])).append(key).append(decodeString(table[69], table[11], 48)).append(String.valueOf(this.entries.get(key)));
            }
            return result.append(decodeString(table[15] - 1, table[0], table[70])).toString();
        }
        return result.append(decodeString(47, table[70], table[70] | 83)).toString();
    }

    @Override
    public byte[] getBytes() {
        // This is the same array passed to the constructor, not a copy.
        return this.payload;
    }
}
