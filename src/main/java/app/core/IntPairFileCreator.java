/*
 * Reads and writes FileDescriptorRecord through the SafeParcel layout, two ints under ids 1 and 2
 * and a ParcelFileDescriptor under id 3. writeToParcel opens an object header, writes the fields
 * and closes the header with the saved start. readFromParcel consumes headers until the recorded
 * end offset, fills locals by id and skips unknown ids. A descriptor left null reaches the record
 * as null.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link FileDescriptorRecord}.
 */
public class IntPairFileCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {58, 75, 111, -101, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int state = 32;

    // Rebuilds a string from the encoded bytes.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        byte[] data = ENCODED;
        int value = valueSeed * 4 + 79;
        int pos = 0;
        int index = indexSeed * 4 + 4;
        int length = lengthSeed * 3 + 26;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + last + 7;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte step = data[index];
            index++;
            value = value + step + 7;
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public FileDescriptorRecord readFromParcel(Parcel parcel) {
        // End offset of this object's payload, the bound for the field loop below.
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0, second = 0;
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
                    descriptor = SafeParcelReader.createParcelable(parcel, field, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by size, so extra fields from a writer do not derail
                    // the parse.
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // If a field consumed more than the header declared, the position overshoots and parsing
        // fails with the end offset appended to the decoded message.
        if (parcel.dataPosition() != start) {
            int arg;
            throw new SafeParcelReader.ParseException(decode(arg = ENCODED[16] - 1, arg, arg).intern() + start, parcel);
        }
        return new FileDescriptorRecord(first, second, descriptor);
    }

    static void writeToParcel(FileDescriptorRecord value, Parcel parcel, int flags) {
        // Ids written here must be the ids readFromParcel switches on. Reordering the calls is
        // harmless to the reader, but changing an id is not.
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, value.first);
        ParcelUtils.writeInt(parcel, 2, value.second);
        // flags is passed through so the descriptor is written with the caller's Parcelable flags.
        ParcelUtils.writeParcelable(parcel, 3, value.descriptor, flags, false);
        ParcelUtils.finishHeader(parcel, start);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public FileDescriptorRecord[] createArray(int size) {
        return new FileDescriptorRecord[size];
    }
}
