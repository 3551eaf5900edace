/*
 * Moves LegacyIntAndItem through a SafeParcel object holding two ints under ids 1 and 2 and a
 * nested PulseReading3 under id 3. readFromParcel scans field headers until the size offset from
 * validateObjectHeader, fills locals by id and skips others. A final position check rejects
 * overrun objects. writeToParcel writes the same three ids between beginObjectHeader and
 * finishHeader.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link LegacyIntAndItem}.
 */
public class IntPairObjectCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {35, -49, 46, -33, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int state = 95;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        byte[] data = ENCODED;
        int value = valueSeed * 3 + 79;
        int length = lengthSeed * 4 + 26;
        int index = indexSeed + 4;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + length + 7;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = value + data[index] + 7;
        }
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public LegacyIntAndItem readFromParcel(Parcel in) {
        // Despite its name, size holds the end offset of the payload, not a byte count.
        int size = SafeParcelReader.validateObjectHeader(in);
        int first = 0, second = 0;
        PulseReading3 item = null;
        while (in.dataPosition() < size) {
            int fieldId = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldId)) {
                case 1: first = SafeParcelReader.readInt(in, fieldId); break;
                case 2: second = SafeParcelReader.readInt(in, fieldId); break;
                // Read through PulseReading3.CREATOR. It stays null when the field is missing.
                case 3: item = SafeParcelReader.createParcelable(in, fieldId, PulseReading3.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(in, fieldId);
            }
        }
        if (in.dataPosition() != size) {
            int arg;
            int nextArg;
            // The index seed is the negated table entry, and both the length and value seeds are
            // one more than it.
            throw new SafeParcelReader.ParseException(decode(arg = -ENCODED[16], nextArg = arg + 1, nextArg).intern() + size, in);
        }
        return new LegacyIntAndItem(first, second, item);
    }

    static void writeToParcel(LegacyIntAndItem src, Parcel out, int flags) {
        // Ids 1 to 3 must match the reader. Field 3 carries entry, which the reader rebuilds as a
        // PulseReading3.
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, src.first);
        ParcelUtils.writeInt(out, 2, src.second);
        ParcelUtils.writeParcelable(out, 3, src.entry, flags, false);
        ParcelUtils.finishHeader(out, start);
    }

    /**
     * Array elements start out null.
     */
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public LegacyIntAndItem[] createArray(int size) {
        return new LegacyIntAndItem[size];
    }
}
