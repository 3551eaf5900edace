package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Reads and writes ParcelInfo as a header followed by fields tagged with numeric ids.
 */
public class SafeParcelCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {
            8, -75, -68, -79, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17,
            -10, 28, 76, -62, -2, 17, 46
    };
    private static int xorKey = 211;

    // Rebuilds an encoded string: x sets the length, y the start value, z the offset into the table.
    private static String decodeString(int x, int y, int z) {
        int pos = 3 - z * 3;
        // The length is 2x + 26 and the start value is 3y + 79. Because pos is incremented before
        // each read, reading begins at index 4 - 3z. With x = y = z = 0, that is 26 chars starting
        // at 79, reading from index 4.
        int value = y * 3 + 79;
        int len = x * 2 + 26;
        byte[] bytes = encodedBytes;
        int index = 0;
        byte[] buffer = new byte[len];
        int last = len - 1;
        if (bytes == null) {
            value = pos + -last + 7;
        }

        while (true) {
            buffer[index] = (byte) value;
            if (index == last) {
                return new String(buffer, 0);
            }

            pos++;
            byte delta = bytes[pos];
            index++;
            // Each next value is the previous one minus the table byte plus 7.
            value = value + -delta + 7;
        }
    }

    /**
     * These field ids must match the cases in readParcelInfo: 1 enabled, 2 names, 3 and 4 the two
     * Parcelables, 1000 code. The header opened first must be closed after the last field.
     */
    static void writeToParcel(ParcelInfo info, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        boolean enabled = info.isEnabled();
        ParcelUtils.writeBoolean(parcel, 1, enabled);
        int code = info.code;
        ParcelUtils.writeInt(parcel, 1000, code);
        String[] names = info.getNames();
        ParcelUtils.writeStringArray(parcel, 2, names, false);
        Parcelable primary = info.getPrimaryData();
        ParcelUtils.writeParcelable(parcel, 3, primary, flags, false);
        Parcelable secondary = info.getSecondaryData();
        ParcelUtils.writeParcelable(parcel, 4, secondary, flags, false);
        ParcelUtils.finishHeader(parcel, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readParcelInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newParcelInfoArray(size);
    }

    /**
     * Fields may arrive in any order. Any field that is absent keeps the defaults below: 0, false
     * or null.
     */
    public ParcelInfo readParcelInfo(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int code = 0;
        boolean enabled = false;
        String[] names = null;
        Options primary = null;
        Options secondary = null;

        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
            case 1:
                enabled = zza.難經本義卷上(parcel, header);
                break;
            case 2:
                names = zza.論脈有輕重(parcel, header);
                break;
            case 3:
                primary = zza.難經本義(parcel, header, Options.CREATOR);
                break;
            case 4:
                secondary = zza.難經本義(parcel, header, Options.CREATOR);
                break;
            case 1000:
                code = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                break;
            // Unknown ids are skipped, so extra fields do not fail the read.
            default:
                zza.僅輸入原文(parcel, header);
            }
        }

        // Ending anywhere but the recorded end means a field overran the object. That case throws
        // instead of returning partial data.
        if (parcel.dataPosition() != end) {
            StringBuilder message = new StringBuilder();
            int offset = 1 + encodedBytes[16];
            String prefix = decodeString(offset, offset, offset);
            String internedPrefix = prefix.intern();
            message.append(internedPrefix).append(end);
            throw new zza.zza_2(message.toString(), parcel);
        } else {
            ParcelInfo info = new ParcelInfo(code, enabled, names, primary, secondary);
            return info;
        }
    }

    public ParcelInfo[] newParcelInfoArray(int size) {
        return new ParcelInfo[size];
    }
}
