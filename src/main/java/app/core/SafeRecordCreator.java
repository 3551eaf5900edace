package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Creator for TimedTextParcel. writeRecord and readRecord must agree on field ids 1 to 4.
 */
public class SafeRecordCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {72, -22, -18, -96, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 47;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int start, int len) {
        int count = -1;
        int length = 26 - (len * 3);
        int index = (start * 2) + 4;
        byte[] data = encodedBytes;
        int value = (pos * 4) + 79;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = value + last + 7;
        }
        while (true) {
            count++;
            result[count] = (byte) value;
            if (count == last) {
                return new String(result, 0);
            }
            value += data[index] + 7;
            index++;
        }
    }

    /**
     * Writes code, title, url and timestamp as fields 1 to 4. finishHeader fills in the length at
     * position, so it must come after every field.
     */
    static void writeRecord(TimedTextParcel timedTextObj, Parcel dest, int flags) {
        int position = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, timedTextObj.code);
        ParcelUtils.writeString(dest, 2, timedTextObj.title, false);
        ParcelUtils.writeString(dest, 3, timedTextObj.url, false);
        ParcelUtils.writeLong(dest, 4, timedTextObj.timestamp);
        ParcelUtils.finishHeader(dest, position);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readRecord(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newRecordArray(i);
    }

    public TimedTextParcel[] newRecordArray(int size) {
        return new TimedTextParcel[size];
    }

    /**
     * A field missing from the parcel keeps its default: 0, null, null or 0.
     */
    public TimedTextParcel readRecord(Parcel parcel) {
        int code = 0;
        String timedTextObj = null;
        int parcelPos = zza.僅輸入原文(parcel);
        String value = null;
        long recArr = 0;
        // Fields may arrive in any order. Unknown ids are skipped, so extra fields do not stop the
        // read.
        while (parcel.dataPosition() < parcelPos) {
            int recArg = zza.難經本義(parcel);
            switch (zza.難經本義(recArg)) {
                case 1:
                    code = zza.論寸口脈與經經脈榮衛度數(parcel, recArg);
                    break;
                case 2:
                    value = zza.三難(parcel, recArg);
                    break;
                case 3:
                    timedTextObj = zza.三難(parcel, recArg);
                    break;
                case 4:
                    recArr = zza.二難(parcel, recArg);
                    break;
                default:
                    zza.僅輸入原文(parcel, recArg);
                    break;
            }
        }
        // The read must end exactly at the end offset. Overrunning it throws, with the offset
        // appended to the message.
        if (parcel.dataPosition() == parcelPos) {
            // Field 2 goes in as the second constructor argument and field 3 as the third, the
            // same order writeRecord uses.
            return new TimedTextParcel(code, value, timedTextObj, recArr);
        }
        throw new zza.zza_2(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[16] - 1).intern() + parcelPos, parcel);
    }
}
