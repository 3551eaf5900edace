/*
 * Handles IntAndList, two ints under ids 1 and 2 and a list of Group under id 3, in SafeParcel
 * form. readFromParcel loops over headers up to the object's end offset, building the list through
 * createTypedList with Group.CREATOR. It then requires the position to land exactly on that end.
 * writeToParcel mirrors the ids with writeParcelableList inside an object header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Creator for {@link IntAndList}.
 */
public class IntPairListCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {83, 110, -93, 75, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int state = 185;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        int index = 4 - indexSeed * 3;
        int pos = 0;
        int length = 26 - lengthSeed * 4;
        byte[] data = ENCODED;
        int value = 79 - valueSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index++ + 7;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte step = data[index];
            index++;
            value = value + step + 7;
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public IntAndList readFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0, second = 0;
        // Remains null if field 3 is absent, and IntAndList is built with that null.
        ArrayList<Group> items = null;
        while (parcel.dataPosition() < start) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 1:
                    first = SafeParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    second = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    // Each element is rebuilt by Group.CREATOR in parcel order.
                    items = SafeParcelReader.createTypedList(parcel, field, Group.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // Overshooting the end offset means the list or an int ran past the declared object size.
        if (parcel.dataPosition() != start) {
            int arg;
            throw new SafeParcelReader.ParseException(decode(arg = ENCODED[16] - 1, arg, arg).intern() + start, parcel);
        }
        return new IntAndList(first, second, items);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public IntAndList[] createArray(int size) {
        return new IntAndList[size];
    }

    static void writeToParcel(IntAndList value, Parcel parcel, int flags) {
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, value.first);
        ParcelUtils.writeInt(parcel, 2, value.second);
        // The list goes under id 3, which the reader decodes with Group.CREATOR, so elements must
        // be Group instances.
        ParcelUtils.writeParcelableList(parcel, 3, value.items, false);
        ParcelUtils.finishHeader(parcel, start);
    }

}
