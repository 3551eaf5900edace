/*
 * Converts ConfigRecord objects to and from a Parcel. writeEntity writes eleven fields, each
 * tagged with a numeric id, between a header opened and finished through ParcelUtils.
 * createFromParcel reads tagged fields in whatever order they arrive until the parcel reaches the
 * end position taken at its start, then builds the record. decode produces the message of the
 * exception thrown when reading stops somewhere other than that end position.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ConfigRecordCreator implements Parcelable.Creator<ConfigRecord> {
    /**
     * Table read by decode as running deltas, so changing any entry or their order changes every
     * character produced after it.
     */
    private static final byte[] encodedBytes = {71, 88, 12, 37, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 140;

    // Decodes a string from the encoded table
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        int index = 0;
        byte[] table = encodedBytes;
        int value = 79 - valueKey * 3;
        // The first table entry read is at offsetKey + 5, because position is incremented before
        // each lookup.
        int position = offsetKey + 4;
        // Output length is 26 minus four times lengthKey, so lengthKey 0 gives 26 characters and
        // lengthKey 7 or more gives a negative size and a NegativeArraySizeException.
        int length = 26 - lengthKey * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = position + last + 7;
        }
        while (true) {
            position++;
            out[index] = (byte) value;
            if (index == last) {
                // String(byte[], int) with high byte 0 maps each byte to a char in the range 0 to
                // 255.
                return new String(out, 0);
            }
            index++;
            // Each next byte is the previous value plus the table entry plus 7, cut to its low
            // byte when stored.
            value = value + table[position] + 7;
        }
    }

    @Override
    public ConfigRecord createFromParcel(Parcel parcel) {
        // end marks where this object's data stops; the loop reads header-tagged fields until the
        // position reaches it.
        int end = zza.僅輸入原文(parcel);
        int id = 0;
        long timestamp = 0;
        int type = 0;
        String name = null;
        String value = null;
        String label = null;
        String url = null;
        String icon = null;
        String extra = null;
        long start = 0;
        long finish = 0;
        while(parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            // Fields are matched by tag, not by position, so their order in the parcel does not
            // matter; a repeated tag keeps the last value, and tags never seen leave 0 or null.
            switch(zza.難經本義(header)) {
                case 1: {
                    id = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    continue;
                }
                case 2: {
                    timestamp = zza.二難(parcel, header);
                    continue;
                }
                case 4: {
                    name = zza.三難(parcel, header);
                    continue;
                }
                case 5: {
                    value = zza.三難(parcel, header);
                    continue;
                }
                case 6: {
                    label = zza.三難(parcel, header);
                    continue;
                }
                case 7: {
                    url = zza.三難(parcel, header);
                    continue;
                }
                case 8: {
                    icon = zza.三難(parcel, header);
                    continue;
                }
                case 10: {
                    start = zza.二難(parcel, header);
                    continue;
                }
                case 11: {
                    finish = zza.二難(parcel, header);
                    continue;
                }
                case 12: {
                    type = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    continue;
                }
                case 13: {
                    extra = zza.三難(parcel, header);
                    continue;
                }
                // Tags not listed, including 3 and 9, are passed with their header to zza.僅輸入原文
                // and their values are dropped.
                default: {
                    zza.僅輸入原文(parcel, header);
                    continue;
                }
            }
        }

        // Stopping anywhere other than exactly at end throws zza.zza_2 carrying the parcel and a
        // decoded message with end appended.
        if(parcel.dataPosition() != end) {
            int key;
            throw new zza.zza_2(decode(key = encodedBytes[16] - 1, key, -encodedBytes[16]).intern() + end, parcel);
        }

        // type is tagged 12 but is the third constructor argument, so the argument order here
        // follows the constructor, not the tag numbers.
        return new ConfigRecord(id, timestamp, type, name, value, label, url, icon, extra, start, finish);
    }

    @Override
    public ConfigRecord[] newArray(int size) {
        return new ConfigRecord[size];
    }

    /**
     * Tag ids written here must match the cases in createFromParcel; an id with no matching case
     * falls to the default branch, and that field comes back as 0 or null.
     */
    static void writeEntity(ConfigRecord source, Parcel out, int flags) {
        int header = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, source.id);
        ParcelUtils.writeLong(out, 2, source.getTimestamp());
        ParcelUtils.writeString(out, 4, source.getName(), false);
        ParcelUtils.writeString(out, 5, source.getValue(), false);
        ParcelUtils.writeString(out, 6, source.getLabel(), false);
        ParcelUtils.writeString(out, 7, source.getUrl(), false);
        ParcelUtils.writeString(out, 8, source.getIcon(), false);
        ParcelUtils.writeLong(out, 10, source.getStart());
        ParcelUtils.writeLong(out, 11, source.getFinish());
        ParcelUtils.writeInt(out, 12, source.getType());
        ParcelUtils.writeString(out, 13, source.getExtra(), false);
        // Receives back the value beginObjectHeader returned, after the last field is written.
        ParcelUtils.finishHeader(out, header);
    }
}
