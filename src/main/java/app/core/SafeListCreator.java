package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

/**
 * Creator for EntryListParcel. Fields are 1 status, 2 flags, 3 timestamp and 4 entries.
 */
public class SafeListCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {49, -108, 3, 17, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
            8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 160;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int start, int len) {
        int count = 0;
        int index = 4 - (len * 2);
        byte[] data = encodedBytes;
        int length = 26 - (pos * 2);
        int value = (start * 3) + 79;
        byte[] tmp = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value += (-last) + 7;
        }
        while (true) {
            tmp[count] = (byte) value;
            if (count == last) {
                return new String(tmp, 0);
            }
            value += (-data[index]) + 7;
            index++;
            count++;
        }
    }

    /**
     * entries is written as a list of parcelables under field 4. finishHeader must follow every
     * field so the length is right.
     */
    static void writeList(EntryListParcel list, Parcel dest, int flags) {
        int position = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, list.status);
        ParcelUtils.writeInt(dest, 2, list.flags);
        ParcelUtils.writeLong(dest, 3, list.timestamp);
        ParcelUtils.writeParcelableList(dest, 4, list.entries, false);
        ParcelUtils.finishHeader(dest, position);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readList(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newListArray(i);
    }

    public EntryListParcel[] newListArray(int size) {
        return new EntryListParcel[size];
    }

    /**
     * Missing fields default to 0, 0 and 0L, with a null list rather than an empty one.
     */
    public EntryListParcel readList(Parcel parcel) {
        ArrayList list = null;
        int status = 0;
        int flags = 0;
        long timestamp = 0;
        int parcelPos = zza.僅輸入原文(parcel);
        // Reads until the end offset. Unknown ids are skipped.
        while (parcel.dataPosition() < parcelPos) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1:
                    status = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    flags = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 3:
                    timestamp = zza.二難(parcel, header);
                    break;
                case 4:
                    // Each entry is parsed with TimedTextParcel.CREATOR, so entries must use the
                    // layout of SafeRecordCreator.
                    list = zza.難經本義卷上(parcel, header, TimedTextParcel.CREATOR);
                    break;
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
            }
        }
        // Only an exact stop at the end offset produces a result. Otherwise it throws with the
        // offset.
        if (parcel.dataPosition() == parcelPos) {
            return new EntryListParcel(status, flags, timestamp, list);
        }
        throw new zza.zza_2(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + parcelPos, parcel);
    }
}
