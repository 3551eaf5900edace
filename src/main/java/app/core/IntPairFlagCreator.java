/*
 * Serializes IntBoolPair as a SafeParcel object, with two ints under ids 1 and 2 and a boolean
 * under id 3. readFromParcel reads field headers until the position given by validateObjectHeader,
 * keeps defaults of 0 and false for absent fields and skips unknown ids. It then verifies that the
 * position matches the end exactly. writeToParcel produces the same ids inside a header closed by
 * finishHeader.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link IntBoolPair}.
 */
public class IntPairFlagCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {87, -100, -83, 28, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
            8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int state = 204;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        int index = 4 - indexSeed * 2;
        int pos = 0;
        int length = 26 - lengthSeed * 2;
        int value = valueSeed * 2 + 79;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -last + 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte step = data[index];
            pos++;
            value = value + -step + 7;
            index++;
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public IntBoolPair readFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0, second = 0;
        boolean flag = false;
        // Every read consumes its field's payload, so dataPosition rises on each pass until it
        // reaches or passes start.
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
                    flag = SafeParcelReader.readBoolean(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // A mismatch, for example ending at 52 for an end of 48, means a field's size ran past the
        // object. The end offset is appended to the message.
        if (parcel.dataPosition() != start) {
            int arg;
            throw new SafeParcelReader.ParseException(decode(arg = ENCODED[16] + 1, arg, arg).intern() + start, parcel);
        }
        return new IntBoolPair(first, second, flag);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public IntBoolPair[] createArray(int size) {
        return new IntBoolPair[size];
    }

    static void writeToParcel(IntBoolPair value, Parcel parcel, int flags) {
        // The returned start marks the header that finishHeader completes once all fields are
        // written. Ids must stay 1 to 3 to match the reader.
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, value.first);
        ParcelUtils.writeInt(parcel, 2, value.second);
        ParcelUtils.writeBoolean(parcel, 3, value.flag);
        ParcelUtils.finishHeader(parcel, start);
    }
}
