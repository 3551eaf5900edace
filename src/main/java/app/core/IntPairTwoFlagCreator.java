/*
 * Serializes IntBoolBoolTuple as a SafeParcel object, with ints under ids 1 and 2 and booleans
 * under ids 3 and 4. readFromParcel reads field headers up to the end offset from
 * validateObjectHeader, leaving absent fields at 0 or false and skipping unknown ids. It then
 * requires an exact end match. writeToParcel emits the four ids in order inside a header closed
 * with finishHeader.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link IntBoolBoolTuple}.
 */
public class IntPairTwoFlagCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {103, 96, 66, 74, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
            8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int state = 91;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        int value = valueSeed * 2 + 79;
        byte[] data = ENCODED;
        int pos = 0;
        int index = indexSeed + 4;
        int length = lengthSeed * 3 + 26;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -index + 7;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + -data[index] + 7;
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public IntBoolBoolTuple readFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0, second = 0;
        boolean flagA = false, flagB = false;
        // Every read advances dataPosition past its field, so the loop ends once the declared end
        // is reached or passed.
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
                    flagA = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 4:
                    // The fourth field is read independently of the third, and either may be
                    // absent.
                    flagB = SafeParcelReader.readBoolean(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // The index seed is one less than the value and length seeds, which are equal. The end
        // offset is appended to the message.
        if (parcel.dataPosition() != start) {
            int arg;
            throw new SafeParcelReader.ParseException(decode(arg = ENCODED[16] + 1, arg, ENCODED[16]).intern() + start, parcel);
        }
        return new IntBoolBoolTuple(first, second, flagA, flagB);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public IntBoolBoolTuple[] createArray(int size) {
        return new IntBoolBoolTuple[size];
    }

    static void writeToParcel(IntBoolBoolTuple value, Parcel parcel, int flags) {
        // Ids 3 and 4 carry the two booleans, and swapping them here would swap flagA and flagB on
        // read.
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, value.first);
        ParcelUtils.writeInt(parcel, 2, value.second);
        ParcelUtils.writeBoolean(parcel, 3, value.flagA);
        ParcelUtils.writeBoolean(parcel, 4, value.flagB);
        ParcelUtils.finishHeader(parcel, start);
    }
}
