/*
 * Converts Label records to and from a Parcel. writeRecord puts code, name, prefix and suffix as
 * fields 1 to 4 inside an object header. readRecord reads tags until the header's end and leaves 0
 * or null for any absent field. EventRecordCreator reads its payload through Label.CREATOR, which
 * links the two formats. A read that does not end exactly on the end offset throws zza.zza_2 with
 * a decodeString message plus that offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class TripleStringCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {(byte) 27, (byte) 117, (byte) 88, (byte) -57, (byte) 32, (byte) -24, (byte) 6, (byte) -7, (byte) -20, (byte) -11, (byte) -4, (byte) -75, (byte) 58, (byte) 4, (byte) -7, (byte) -4, (byte) 1, (byte) -25, (byte) -8, (byte) -75, (byte) 76, (byte) -17, (byte) 10, (byte) -28, (byte) -76, (byte) 62, (byte) 2, (byte) -17, (byte) -46};
    private static int seed = 44;

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        // Length falls by 3 per lengthKey, so 4 gives 14 bytes, and a lengthKey of 9 or more gives
        // a negative size. The value drops by 3 per valueKey, and the offset grows by 3 per
        // offsetKey from 4.
        int length = 26 - lengthKey * 3;
        int index = 0;
        int value = 79 - valueKey * 3;
        byte[] source = encodedBytes;
        int offset = offsetKey * 3 + 4;
        byte[] out = new byte[length];
        if (source == null) {
            int previous = offset;
            offset++;
            value = previous + length + 7;
        }
        while (true) {
            // The index is post-incremented and then compared with length, so the loop returns
            // right after the last slot is filled. Each step adds the next table byte plus 7.
            out[index++] = (byte) value;
            if (index == length) {
                return new String(out, 0);
            }
            byte next = source[offset];
            offset++;
            value = value + next + 7;
        }
    }

    /**
     * Numbers 1 to 4 must match readRecord's case labels. The header start from beginObjectHeader
     * goes back to finishHeader to close the record.
     */
    static void writeRecord(Label label, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, label.code);
        ParcelUtils.writeString(parcel, 2, label.getName(), false);
        ParcelUtils.writeString(parcel, 3, label.getPrefix(), false);
        ParcelUtils.writeString(parcel, 4, label.getSuffix(), false);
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

    public Label readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int code = 0;
        String name = null;
        String prefix = null;
        String suffix = null;
        // Each pass reads one field header and picks its case by field number. A repeated field
        // keeps its last value, and other tags go to the default branch.
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
                case 1:
                    code = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    name = zza.三難(parcel, header);
                    break;
                case 3:
                    prefix = zza.三難(parcel, header);
                    break;
                case 4:
                    suffix = zza.三難(parcel, header);
                    break;
            }
        }
        // Only an exact match with end builds the Label; an overrun such as end 48 with the
        // position at 52 throws instead.
        if (parcel.dataPosition() == end) {
            return new Label(code, name, prefix, suffix);
        }
        // All three keys come from one table entry, so the message is the same on each failure.
        int key = encodedBytes[16] - 1;
        throw new zza.zza_2(new StringBuilder(decodeString(key, key, key).intern()).append(end).toString(), parcel);
    }

    public Label[] newRecordArray(int size) {
        return new Label[size];
    }
}
