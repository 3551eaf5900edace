/*
 * Converts Range records to and from a Parcel. writeRecord puts low and high as fields 1 and 2
 * inside an object header. readRecord reads tags until the header's end and leaves 0 for a field
 * that is not present. The Creator methods only forward to readRecord and newRecordArray. A read
 * that does not end exactly on the end offset throws zza.zza_2 with a decodeString message plus
 * that offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class IntPairCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes;
    private static int seed;

    static {
        encodedBytes = new byte[]{(byte) 79, (byte) 14, (byte) -121, (byte) -23, (byte) -32, (byte) 24, (byte) -6, (byte) 7, (byte) 20, (byte) 11, (byte) 4, (byte) 75, (byte) -58, (byte) -4, (byte) 7, (byte) 4, (byte) -1, (byte) 25, (byte) 8, (byte) 75, (byte) -76, (byte) 17, (byte) -10, (byte) 28, (byte) 76, (byte) -62, (byte) -2, (byte) 17, (byte) 46};
        seed = 76;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
        // Length drops by 3 for each lengthKey, so 2 gives 20 bytes, and any lengthKey above 8
        // makes the size negative.
        int length = 26 - lengthKey * 3;
        int value = valueKey * 2 + 79;
        int index = 0;
        byte[] source = encodedBytes;
        int offset = offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = offset + -value + 7;
        }
        while (true) {
            out[index] = (byte) value;
            // Offset advances before the first table read, so the first byte used is at offsetKey
            // + 5. Each step subtracts that byte and then adds 7.
            offset++;
            if (index == last) {
                return new String(out, 0);
            }
            byte next = source[offset];
            index++;
            value = value + -next + 7;
        }
    }

    /**
     * Fields 1 and 2 must match readRecord's case labels. The header start is handed back to
     * finishHeader to close the object.
     */
    static void writeRecord(Range range, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, range.low);
        ParcelUtils.writeInt(parcel, 2, range.high);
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

    public Range readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int low = 0;
        int high = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
                case 1:
                    low = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    high = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
            }
        }
        // The loop exits once the position reaches or passes end, so inequality means a field
        // overran it, for example end 40 with the position at 44.
        if (parcel.dataPosition() == end) {
            return new Range(low, high);
        }
        byte key = encodedBytes[16];
        throw new zza.zza_2(new StringBuilder(decodeString(key + 1, key, key + 1).intern()).append(end).toString(), parcel);
    }

    public Range[] newRecordArray(int size) {
        return new Range[size];
    }
}
