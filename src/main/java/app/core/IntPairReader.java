/*
 * Converts IntPair3 records to and from a Parcel. writeRecord puts first and second as fields 1
 * and 2 inside an object header. readRecord reads tags until the header's end and leaves 0 for a
 * field not present. createFromParcel and newArray forward to readRecord and newRecordArray. A
 * read that misses the end offset exactly throws zza.zza_2 with a message from decodeString plus
 * the offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class IntPairReader implements Parcelable.Creator {
    private static final byte[] encodedBytes;
    private static int seed;

    static {
        encodedBytes = new byte[]{(byte) 81, (byte) -90, (byte) 69, (byte) 127, (byte) 32, (byte) -24, (byte) 6, (byte) -7, (byte) -20, (byte) -11, (byte) -4, (byte) -75, (byte) 58, (byte) 4, (byte) -7, (byte) -4, (byte) 1, (byte) -25, (byte) -8, (byte) -75, (byte) 76, (byte) -17, (byte) 10, (byte) -28, (byte) -76, (byte) 62, (byte) 2, (byte) -17, (byte) -46};
        seed = 211;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
        // Index starts at -1 because the loop pre-increments it before each store.
        int index = -1;
        byte[] source = encodedBytes;
        // Length falls by 4 per lengthKey, so 3 gives 14 bytes; a lengthKey of 7 or more gives a
        // negative size. The offset falls by 2 per offsetKey.
        int length = 26 - lengthKey * 4;
        int offset = 4 - offsetKey * 2;
        int value = 79 - valueKey * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + last + 7;
            offset++;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            // Each later byte is the previous value plus the table byte at offset plus 7, and the
            // offset moves one place per step.
            value = value + source[offset] + 7;
            offset++;
        }
    }

    /**
     * Field numbers must match readRecord, and the header start goes back to finishHeader to close
     * the record.
     */
    static void writeRecord(IntPair3 intPair3, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, intPair3.first);
        ParcelUtils.writeInt(parcel, 2, intPair3.second);
        ParcelUtils.finishHeader(parcel, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readRecord(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newRecordArray(size);
    }

    public IntPair3 readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int first = 0;
        int second = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
                case 1:
                    first = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    second = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
            }
        }
        // The loop leaves only at or past end, so a mismatch means the last field overran it, for
        // example end 24 with the position at 28.
        if (parcel.dataPosition() == end) {
            return new IntPair3(first, second);
        }
        int key = encodedBytes[16] - 1;
        throw new zza.zza_2(new StringBuilder(decodeString(key, key, key).intern()).append(end).toString(), parcel);
    }

    public IntPair3[] newRecordArray(int size) {
        return new IntPair3[size];
    }
}
