/*
 * Converts ParcelableInfo objects to and from a Parcel using three tagged fields: 1 for version, 2
 * for name, 3 for flags. createFromParcel reads tags until the end position taken at its start,
 * keeps defaults for tags it never sees and skips unknown ones. It then checks that reading
 * stopped exactly at end. decode builds the message for the exception thrown when that check
 * fails.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class StatusRecordCreator implements Parcelable.Creator<ParcelableInfo>
{
    private static final byte[] encodedBytes = {45, 102, 97, -107, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 222;

    // Decodes a string from the encoded table
    private static String decode(int offsetKey, int lengthKey, int valueKey) {
        int index = 0;
        int position = offsetKey + 4;
        // Length is 26 minus three times lengthKey; index advances before the end test, so exactly
        // length bytes are written.
        int length = 26 - lengthKey * 3;
        byte[] table = encodedBytes;
        int value = 79 - valueKey * 4;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + position + 7;
        }
        while (true) {
            position++;
            out[index++] = (byte) value;
            if (index == length) {
                return new String(out, 0);
            }
            // The next byte adds the table entry at the already advanced position plus 7, so
            // reading starts at offsetKey + 5.
            value = value + table[position] + 7;
        }
    }

    @Override
    public ParcelableInfo createFromParcel(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int version = 0;
        String name = null;
        int flags = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            // Matching by tag lets fields arrive in any order; a repeated tag keeps its last
            // value.
            switch (zza.難經本義(header)) {
                case 1:
                    version = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    continue;
                case 2:
                    name = zza.三難(parcel, header);
                    continue;
                case 3:
                    flags = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    continue;
                default:
                    zza.僅輸入原文(parcel, header);
                    continue;
            }
        }

        // Any stop other than exactly at end throws zza.zza_2 with the decoded message and end
        // appended.
        if (parcel.dataPosition() != end) {
            int offset;
            int key;
            throw new zza.zza_2(decode(offset = -encodedBytes[16], key = offset + 1, key).intern() + end, parcel);
        }
        return new ParcelableInfo(version, name, flags);
    }

    @Override
    public ParcelableInfo[] newArray(int size) {
        return new ParcelableInfo[size];
    }

    /**
     * Tags 1 to 3 must stay aligned with the cases in createFromParcel; finishHeader gets back the
     * value beginObjectHeader returned.
     */
    static void writeEntity(ParcelableInfo source, Parcel out, int flags) {
        int header = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, source.version);
        ParcelUtils.writeString(out, 2, source.name, false);
        ParcelUtils.writeInt(out, 3, source.flags);
        ParcelUtils.finishHeader(out, header);
    }
}
