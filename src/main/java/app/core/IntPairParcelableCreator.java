/*
 * Encodes and decodes IntAndItem in SafeParcel form, with two ints under ids 1 and 2 and one
 * nested Group under id 3. readFromParcel iterates field headers until the end offset, reading the
 * Group through Group.CREATOR and skipping unknown ids. It then fails if the position passed that
 * end. writeToParcel writes the same ids with the caller's flags forwarded for the nested item.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link IntAndItem}.
 */
public class IntPairParcelableCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {40, 110, -93, -21, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int state = 47;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        int index = 4 - indexSeed * 2;
        byte[] data = ENCODED;
        int value = 79 - valueSeed * 4;
        int length = 26 - lengthSeed * 3;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + value + 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte step = data[index];
            pos++;
            value = value + step + 7;
            index++;
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public IntAndItem readFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0, second = 0;
        // Null if field 3 never appears, and the constructor receives that null.
        Group item = null;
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
                    item = SafeParcelReader.createParcelable(parcel, field, Group.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // An overrun past the header's declared end throws, with the end offset appended to the
        // decoded text.
        if (parcel.dataPosition() != start) {
            int arg;
            throw new SafeParcelReader.ParseException(decode(arg = ENCODED[16] - 1, arg, arg).intern() + start, parcel);
        }
        return new IntAndItem(first, second, item);
    }

    static void writeToParcel(IntAndItem value, Parcel parcel, int flags) {
        // The value from beginObjectHeader must go to finishHeader after field 3. Ids must match
        // the reader's cases.
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, value.first);
        ParcelUtils.writeInt(parcel, 2, value.second);
        ParcelUtils.writeParcelable(parcel, 3, value.item, flags, false);
        ParcelUtils.finishHeader(parcel, start);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public IntAndItem[] createArray(int size) {
        return new IntAndItem[size];
    }
}
