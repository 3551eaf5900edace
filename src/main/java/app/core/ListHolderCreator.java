package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

public class ListHolderCreator implements Parcelable.Creator {
    private static final byte[] table = {96, -2, -50, 1, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 117;

    // Rebuilds an encoded string from the table.
    private static String decodeString(int startSteps, int offsetSteps, int lengthSteps) {
        // Each argument shifts in steps of 4. With all 0 the output is 26 bytes from value 79,
        // reading steps from index 4.
        int value = startSteps * 4 + 79;
        int length = lengthSteps * 4 + 26;
        int index = 4 - offsetSteps * 4;
        int pos = 0;
        byte[] bytes = table;
        byte[] stringBuilder = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            index++;
            value = last + value + 7;
        }
        while (true) {
            stringBuilder[pos] = (byte) value;
            if (pos == last) {
                return new String(stringBuilder, 0);
            }
            byte step = bytes[index];
            pos++;
            index++;
            value = value + step + 7;
        }
    }

    /**
     * Ids 1 to 3 here must stay in step with the cases in read.
     */
    static void write(GrantList target, Parcel out, int created) {
        int publicClassesStart = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, target.version);
        ParcelUtils.writeBoolean(out, 2, target.strict);
        ParcelUtils.writeParcelableList(out, 3, target.grants, false);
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

    public GrantList read(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        ArrayList list = null;
        int version = 0;
        // If a field is absent, version stays 0, strict stays false, and the list stays null
        // rather than empty.
        boolean strict = false;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1:
                    version = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    strict = zza.難經本義卷上(parcel, header);
                    break;
                case 3:
                    // List elements are built through Label.CREATOR, so field 3 must hold Label
                    // records.
                    list = zza.難經本義卷上(parcel, header, Label.CREATOR);
                    break;
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
            }
        }
        // The position must equal end exactly, or an exception carries the end offset.
        if (parcel.dataPosition() == end) {
            return new GrantList(version, strict, list);
        }
        // table[3] is 1, so every argument here is 0.
        int arg = table[3] - 1;
        throw new zza.zza_2(decodeString(arg, arg, arg).intern() + end, parcel);
    }

    public GrantList[] newTypedArray(int size) {
        return new GrantList[size];
    }
}
