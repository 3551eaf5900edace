/*
 * Serializes FileDescriptorEntry in the SafeParcel layout, with two ints under ids 1 and 2 and a
 * ParcelFileDescriptor under id 3. readFromParcel loops over field headers until dataPosition
 * reaches the end offset from validateObjectHeader, assigning by id and skipping others. It then
 * checks that the position landed exactly on that end before constructing the entry. The Creator
 * overrides just forward to the typed methods.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link FileDescriptorEntry}.
 */
public class IntPairDescriptorCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {6, -29, -128, -10, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int state = 42;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] data = ENCODED;
        int value = valueSeed * 3 + 79;
        int index = 4 - indexSeed * 2;
        int length = lengthSeed * 4 + 26;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last + 7;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + data[index] + 7;
            index++;
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public FileDescriptorEntry readFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0, second = 0;
        // Stays null when the parcel has no field 3, so FileDescriptorEntry can receive a null
        // descriptor.
        ParcelFileDescriptor descriptor = null;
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
                    // Delegates to ParcelFileDescriptor.CREATOR to rebuild the descriptor from the
                    // field's bytes.
                    descriptor = SafeParcelReader.createParcelable(parcel, field, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // A position beyond the end offset means a field overran the declared size. Equality is
        // required, not just the loop's exit condition.
        if (parcel.dataPosition() != start) {
            int arg;
            throw new SafeParcelReader.ParseException(decode(arg = ENCODED[16] - 1, arg, arg).intern() + start, parcel);
        }
        return new FileDescriptorEntry(first, second, descriptor);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public FileDescriptorEntry[] createArray(int size) {
        return new FileDescriptorEntry[size];
    }

    static void writeToParcel(FileDescriptorEntry value, Parcel parcel, int flags) {
        // Ids 1 to 3 must match the reader's switch cases. The flags argument is forwarded only
        // for the descriptor field.
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, value.first);
        ParcelUtils.writeInt(parcel, 2, value.second);
        ParcelUtils.writeParcelable(parcel, 3, value.descriptor, flags, false);
        ParcelUtils.finishHeader(parcel, start);
    }
}
