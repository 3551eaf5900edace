package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Creator for RangeParcel. Field 1 is minValue and field 2 is maxValue.
 */
public class SafePairCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {87, -100, -83, 28, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 18;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int start, int len) {
        byte[] data = encodedBytes;
        int value = (start * 4) + 79;
        int count = 0;
        byte[] tmp = new byte[26 - (len * 3)];
        int index = 3 - (pos * 4);
        if (data == null) {
            value += tmp.length + 7;
        }
        while (true) {
            index++;
            tmp[count++] = (byte) value;
            if (count == tmp.length) {
                return new String(tmp, 0);
            }
            value += data[index] + 7;
        }
    }

    /**
     * Both ints sit inside one length header. finishHeader must run last.
     */
    static void writePair(RangeParcel pair, Parcel dest, int flags) {
        int position = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, pair.minValue);
        ParcelUtils.writeInt(dest, 2, pair.maxValue);
        ParcelUtils.finishHeader(dest, position);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readPair(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newPairArray(i);
    }

    public RangeParcel[] newPairArray(int size) {
        return new RangeParcel[size];
    }

    /**
     * Field 2 is read into i and passed as the second argument, the same order writePair uses.
     * Missing fields stay 0.
     */
    public RangeParcel readPair(Parcel parcel) {
        int minValue = 0;
        int i = 0;
        int parcelPos = zza.僅輸入原文(parcel);
        // Field order in the parcel does not matter, and unknown ids are skipped.
        while (parcel.dataPosition() < parcelPos) {
            int recArg = zza.難經本義(parcel);
            switch (zza.難經本義(recArg)) {
                case 1:
                    minValue = zza.論寸口脈與經經脈榮衛度數(parcel, recArg);
                    break;
                case 2:
                    i = zza.論寸口脈與經經脈榮衛度數(parcel, recArg);
                    break;
                default:
                    zza.僅輸入原文(parcel, recArg);
                    break;
            }
        }
        // Any position other than the exact end offset throws, with that offset appended.
        if (parcel.dataPosition() == parcelPos) {
            return new RangeParcel(minValue, i);
        }
        throw new zza.zza_2(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[16] - 1).intern() + parcelPos, parcel);
    }
}
