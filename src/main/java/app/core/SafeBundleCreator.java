package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Creator for ItemParcel. Id 1 is kind, 2 is count and 3 is payload, on both the write and read
 * side.
 */
public class SafeBundleCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {80, 79, -12, 101, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 113;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int keyStart, int len) {
        int index = (keyStart * 3) + 4;
        int length = 26 + (len * 2);
        byte[] data = encodedBytes;
        int count = 0;
        int value = (pos * 4) + 79;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int tmp = index;
            index++;
            value = tmp + last + 7;
        }
        while (true) {
            result[count] = (byte) value;
            if (count == last) {
                return new String(result, 0);
            }
            value += data[index] + 7;
            count++;
            index++;
        }
    }

    /**
     * payload is written as a nested parcelable with the caller's flags. finishHeader must follow
     * all fields so the length covers them.
     */
    static void writeBundle(ItemParcel parcelable, Parcel parcel, int i) {
        int position = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, parcelable.kind);
        ParcelUtils.writeInt(parcel, 2, parcelable.count);
        ParcelUtils.writeParcelable(parcel, 3, parcelable.payload, i, false);
        ParcelUtils.finishHeader(parcel, position);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readBundle(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newBundleArray(i);
    }

    public ItemParcel[] newBundleArray(int size) {
        return new ItemParcel[size];
    }

    /**
     * If a field is absent, kind and count stay 0 and payload stays null.
     */
    public ItemParcel readBundle(Parcel parcel) {
        UriBundle payload = null;
        int kind = 0;
        int count = 0;
        int parcelPos = zza.僅輸入原文(parcel);
        // Loops until the end offset, skipping unknown ids.
        while (parcel.dataPosition() < parcelPos) {
            int recArg = zza.難經本義(parcel);
            switch (zza.難經本義(recArg)) {
                case 1:
                    kind = zza.論寸口脈與經經脈榮衛度數(parcel, recArg);
                    break;
                case 2:
                    count = zza.論寸口脈與經經脈榮衛度數(parcel, recArg);
                    break;
                case 3:
                    // Parsed with UriBundle.CREATOR, so the nested layout must match UriBundle's
                    // writer.
                    payload = zza.難經本義(parcel, recArg, UriBundle.CREATOR);
                    break;
                default:
                    zza.僅輸入原文(parcel, recArg);
                    break;
            }
        }
        // Stopping anywhere but the exact end offset throws, with the offset in the message.
        if (parcel.dataPosition() == parcelPos) {
            return new ItemParcel(kind, count, payload);
        }
        throw new zza.zza_2(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[16] - 1).intern() + parcelPos, parcel);
    }
}
