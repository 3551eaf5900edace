package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Creator for VersionParcel. Field 1 is major, 2 is minor and 3 is patch.
 */
public class SafeTripleCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {69, 76, 106, -92, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 193;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int start, int len) {
        byte[] data = encodedBytes;
        int value = 79 - (len * 3);
        int count = 0;
        byte[] tmp = new byte[26 - (start * 4)];
        int index = 4 - (pos * 2);
        if (data == null) {
            value += tmp.length + 7;
            index++;
        }
        while (true) {
            tmp[count++] = (byte) value;
            if (count == tmp.length) {
                return new String(tmp, 0);
            }
            value += data[index] + 7;
            index++;
        }
    }

    /**
     * The three ints are written in id order inside one header. finishHeader records the total
     * length, so it comes last.
     */
    static void writeTriple(VersionParcel triple, Parcel dest, int flags) {
        int position = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, triple.major);
        ParcelUtils.writeInt(dest, 2, triple.minor);
        ParcelUtils.writeInt(dest, 3, triple.patch);
        ParcelUtils.finishHeader(dest, position);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readTriple(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTripleArray(i);
    }

    public VersionParcel[] newTripleArray(int size) {
        return new VersionParcel[size];
    }

    /**
     * Any component missing from the parcel stays 0.
     */
    public VersionParcel readTriple(Parcel parcel) {
        int major = 0;
        int minor = 0;
        int patch = 0;
        int parcelPos = zza.僅輸入原文(parcel);
        // Fields can come in any order until the end offset. Unknown ids are skipped.
        while (parcel.dataPosition() < parcelPos) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1:
                    major = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    minor = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 3:
                    patch = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == parcelPos) {
            // Arguments follow field ids: 1 major, 2 minor, 3 patch.
            return new VersionParcel(major, minor, patch);
        }
        // Overrunning the end offset throws, with that offset appended to the message.
        throw new zza.zza_2(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[16] - 1).intern() + parcelPos, parcel);
    }
}
