/*
 * Immutable record of an id, label, level, visibility flag and priority, carried through Parcels
 * by NamedRecordCreator. Identity rests on the id alone: equals and hashCode use only id. So two
 * records with the same id but different labels or levels are equal and land in the same set or
 * map slot. toString joins decodeString pieces with the label, id, level and visibility.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements ContentParcelable, Record2 {
    private static final byte[] lookupTable = new byte[]{31, -50, 94, -112, 18, -67, -4, 43, -17, 10, -11, 22, -17, 66, -27, 17, 5, -16, 18, -66, -1, 5, 3, 60, 18, -67, 11, 45};
    private static int seed = 155;
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new NamedRecordCreator();
    private final String id;
    private final String label;
    private final int level;
    /**
     * Package-visible with no getter, unlike the private fields.
     */
    final int priority;
    private final boolean visible;

    ParcelableRecord(int priority, String id, String label, int level, boolean visible) {
        this.priority = priority;
        this.id = id;
        this.label = label;
        this.level = level;
        this.visible = visible;
    }

    // Rebuilds an encoded string from the lookup table.
    private static String decodeString(int i, int n, int n2) {
        // Produces n2*2+1 bytes starting from i+44. Each later byte subtracts the table byte at
        // the next index, from n+5 onward, and adds 6. The result is interned.
        int n3 = i + 44;
        byte[] bytes = lookupTable;
        int length = n2 * 2 + 1;
        int index = n + 4;
        int pos = 0;
        byte[] array = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            n3 = last - n3 + 6;
        }
        while (true) {
            index++;
            array[pos] = (byte) n3;
            if (pos == last) {
                return new String(array, 0).intern();
            }
            pos++;
            n3 = n3 - bytes[index] + 6;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // The id must be non-null for equals and hashCode to work, because both call methods on
        // it.
        return !(o instanceof ParcelableRecord) ? false : ((ParcelableRecord) o).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public String getLabel() {
        return this.label;
    }

    public String getId() {
        return this.id;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public String toString() {
        // With seed 155, seed & 45 is 9 and 9 >>> 2 is 2, so the leading piece is 2*2+1 = 5 bytes
        // long.
        return decodeString(34, seed & 45, (seed & 45) >>> 2) + this.label + decodeString(lookupTable[20] + 1, (lookupTable[20] + 1) | 19, ((lookupTable[20] + 1) | 19) & 14) + this.id + decodeString(lookupTable[20] + 1, (lookupTable[20] + 1) | 13, lookupTable[22]) + this.level + decodeString(lookupTable[20] + 1, lookupTable[20], lookupTable[16]) + this.visible + decodeString(81, lookupTable[20], lookupTable[20] + 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        NamedRecordCreator.writeFields(this, dest, flags);
    }

}
