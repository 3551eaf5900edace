package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class IntHolderCreator implements Parcelable.Creator {
    private static final byte[] table = {93, -27, -54, -23, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 7;

    // Rebuilds an encoded string from the table.
    private static String decodeString(int key, int mask, int max) {
        byte[] bytes = table;
        // With all arguments 0 the output is 26 bytes, starting at value 79 and reading steps from
        // index 4.
        int index = 4 - max * 3;
        int pos = 0;
        int length = mask * 4 + 26;
        int value = 79 - key * 3;
        byte[] stringBuilder = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            int start = index;
            index++;
            value = start + last + 7;
        }
        while (true) {
            stringBuilder[pos] = (byte) value;
            if (pos == last) {
                return new String(stringBuilder, 0);
            }
            pos++;
            byte step = bytes[index];
            index++;
            value = value + step + 7;
        }
    }

    /**
     * Field id 1 must match the case 1 in read, or version comes back as 0.
     */
    static void write(VersionInfo target, Parcel out, int created) {
        int publicClassesStart = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, target.version);
        ParcelUtils.finishHeader(out, publicClassesStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return read(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    public VersionInfo read(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int version = 0;
        // Unknown field ids are skipped, so records carrying extra fields still load.
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1:
                    version = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
            }
        }
        // The reader must land exactly on end. Anything else throws, with the end offset appended
        // to the message.
        if (parcel.dataPosition() == end) {
            return new VersionInfo(version);
        }
        // table[16] is 1, so every argument here is 0.
        int arg = table[16] - 1;
        throw new zza.zza_2(decodeString(arg, arg, arg).intern() + end, parcel);
    }

    public VersionInfo[] newTypedArray(int size) {
        return new VersionInfo[size];
    }
}
