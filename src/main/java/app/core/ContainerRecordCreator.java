package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates IndexedValueParcel. Id 1 is code, 2 is size and 3 is the nested Label payload.
 */
public class ContainerRecordCreator implements Parcelable.Creator<IndexedValueParcel> {
    private static final byte[] encodedKey = {69, 76, 106, -92, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int keyOffset = 69;

    /**
     * The output is 26 - 2 * step bytes long, for example 26 when step is 0. Reading starts at
     * index 2 * offset + 4 in encodedKey.
     */
    private static String decodeString(int offset, int limit, int step) {
        int pairStart = 79 - (limit * (-4));
        int index = (offset * 2) + 4;
        int pos = -1;
        int bufSize = 26 - (step * 2);
        byte[] buffer = encodedKey;
        byte[] out = new byte[bufSize];
        int lastIdx = bufSize - 1;
        if (buffer == null) {
            pairStart = lastIdx + (-pairStart) + 7;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) pairStart;
            if (pos == lastIdx) {
                return new String(out, 0);
            }
            pairStart = pairStart + (-buffer[index]) + 7;
            index++;
        }
    }

    static void writeFields(IndexedValueParcel indexedValueParcel, Parcel parcel, int i) {
        int beginObjectHeader = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, indexedValueParcel.code);
        ParcelUtils.writeInt(parcel, 2, indexedValueParcel.size);
        // The nested Label is written with the caller's flags i. It is read back through
        // Label.CREATOR, so its type must stay Label.
        ParcelUtils.writeParcelable(parcel, 3, indexedValueParcel.payload, i, false);
        ParcelUtils.finishHeader(parcel, beginObjectHeader);
    }

    @Override // android.os.Parcelable.Creator
    public IndexedValueParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Label payload = null;
        int code = 0;
        // Absent ids leave code and size at 0 and payload null.
        int size = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    size = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    payload = SafeParcelReader.createParcelable(parcel, header, Label.CREATOR);
                    break;
                // Unknown ids are skipped so the loop still reaches end.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // An overrun past end aborts with a ParseException naming the end offset.
        if (parcel.dataPosition() != end) {
            int seed = encodedKey[16] + 1;
            throw new SafeParcelReader.ParseException(decodeString(seed, seed, seed).intern() + end, parcel);
        }
        return new IndexedValueParcel(code, size, payload);
    }

    @Override // android.os.Parcelable.Creator
    public IndexedValueParcel[] newArray(int i) {
        return new IndexedValueParcel[i];
    }
}
