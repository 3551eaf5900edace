/*
 * Converts IntRange records to and from a Parcel. writeRecord puts low and high as fields 1 and 2
 * inside an object header. readRecord reads tagged fields until the header's end and defaults
 * missing ones to 0. The Parcelable.Creator methods only forward to readRecord and newRecordArray.
 * When reading stops anywhere but exactly on the end offset, it throws zza.zza_2 whose message is
 * decodeString's result followed by the offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class IntPairCreator2 implements Parcelable.Creator {
    private static final byte[] encodedBytes;
    private static int seed;

    static {
        encodedBytes = new byte[]{(byte) 89, (byte) -83, (byte) 17, (byte) 127, (byte) 32, (byte) -24, (byte) 6, (byte) -7, (byte) -20, (byte) -11, (byte) -4, (byte) -75, (byte) 58, (byte) 4, (byte) -7, (byte) -4, (byte) 1, (byte) -25, (byte) -8, (byte) -75, (byte) 76, (byte) -17, (byte) 10, (byte) -28, (byte) -76, (byte) 62, (byte) 2, (byte) -17, (byte) -46};
        seed = 246;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        // Length falls by 3 per lengthKey, so 4 gives 14 bytes. The value steps by 4 per valueKey,
        // and the offset steps by 2 per offsetKey from a base of 4.
        int length = 26 - lengthKey * 3;
        byte[] source = encodedBytes;
        int index = 0;
        int value = valueKey * 4 + 79;
        int offset = offsetKey * 2 + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = offset;
            offset++;
            value = previous + last + 7;
        }
        // The first table byte read is at the starting offset itself, because index advances
        // before the read and offset after it. Each step adds that byte plus 7.
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            byte next = source[offset];
            offset++;
            value = value + next + 7;
        }
    }

    /**
     * Fields 1 and 2 here must match the case labels in readRecord. The start from
     * beginObjectHeader goes back to finishHeader.
     */
    static void writeRecord(IntRange intRange, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, intRange.low);
        ParcelUtils.writeInt(parcel, 2, intRange.high);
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

    public IntRange readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int low = 0;
        int high = 0;
        // Tags 1 and 2 fill low and high, and any other tag goes to the default branch with its
        // header. A repeated tag overwrites the earlier value.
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
        // Unequal positions mean the last field ended past end, for example end 32 with the
        // position at 36.
        if (parcel.dataPosition() == end) {
            return new IntRange(low, high);
        }
        int key = encodedBytes[16] - 1;
        throw new zza.zza_2(new StringBuilder(decodeString(key, key, key).intern()).append(end).toString(), parcel);
    }

    public IntRange[] newRecordArray(int size) {
        return new IntRange[size];
    }
}
