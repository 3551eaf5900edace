/*
 * Converts Group records to and from a Parcel. writeRecord puts code, name and the entry list as
 * fields 1 to 3 inside an object header. readRecord reads tags until the header's end, with
 * entries read through ParcelableRecord.CREATOR and code, name and entries left as 0, null and
 * null when absent. The Creator methods only forward. If reading does not end exactly on the end
 * offset, it throws zza.zza_2 with a decodeString message plus that offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

public class ListRecordCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes;
    private static int seed;

    static {
        encodedBytes = new byte[]{(byte) 113, (byte) -36, (byte) 43, (byte) 49, (byte) -32, (byte) 24, (byte) -6, (byte) 7, (byte) 20, (byte) 11, (byte) 4, (byte) 75, (byte) -58, (byte) -4, (byte) 7, (byte) 4, (byte) -1, (byte) 25, (byte) 8, (byte) 75, (byte) -76, (byte) 17, (byte) -10, (byte) 28, (byte) 76, (byte) -62, (byte) -2, (byte) 17, (byte) 46};
        seed = 205;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
        int index = 0;
        byte[] source = encodedBytes;
        // The offset moves back 3 per offsetKey from 4, so a large offsetKey puts it before the
        // table start. Length grows by 4 per lengthKey, so 1 gives 30 bytes.
        int offset = 4 - offsetKey * 3;
        int value = valueKey * 4 + 79;
        int length = lengthKey * 4 + 26;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = offset;
            offset++;
            value = previous + -last + 7;
        }
        while (true) {
            out[index] = (byte) value;
            // The post-increment compares the index before it moves, so the loop ends right after
            // storing the byte at last.
            if (index++ == last) {
                return new String(out, 0);
            }
            byte next = source[offset];
            offset++;
            // This creator subtracts each table byte and then adds 7, rather than adding it.
            value = value + -next + 7;
        }
    }

    /**
     * Field 3 writes the list returned by getEntries. Numbers 1 to 3 must match readRecord's
     * cases, and the header start goes back to finishHeader.
     */
    static void writeRecord(Group group, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, group.code);
        ParcelUtils.writeString(parcel, 2, group.getName(), false);
        ParcelUtils.writeParcelableList(parcel, 3, group.getEntries(), false);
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

    public Group readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int code = 0;
        String name = null;
        ArrayList entries = null;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            // Tag 2 fills name and tag 3 fills the list of entries. Any other tag is handled by
            // the default branch with its header.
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
                    entries = zza.難經本義卷上(parcel, header, ParcelableRecord.CREATOR);
                    break;
            }
        }
        // Only an exact match with end builds the Group; an overrun such as end 60 with the
        // position at 64 throws instead.
        if (parcel.dataPosition() == end) {
            return new Group(code, name, entries);
        }
        // This creator adds 1 to the table entry, where some other creators subtract 1.
        int key = encodedBytes[16] + 1;
        throw new zza.zza_2(new StringBuilder(decodeString(key, key, key).intern()).append(end).toString(), parcel);
    }

    public Group[] newRecordArray(int size) {
        return new Group[size];
    }
}
