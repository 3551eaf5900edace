package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates DataRecord2 from a parcel. writeFields and createFromParcel must use the same field ids:
 * 1 version, 2 flags, 3 label, 4 payload, 5 tag.
 */
public class DataRecordCreator implements Parcelable.Creator<DataRecord2> {
    private static final byte[] encodedKey = {25, -87, 101, -87, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int keyOffset = 160;

    /**
     * Builds a message string from encodedKey. The output is 26 + 3 * step bytes long, so step = 0
     * gives 26 bytes. index starts at 4 - 3 * offset and must stay inside encodedKey.
     */
    private static String decodeString(int offset, int limit, int step) {
        int index = 4 - offset * 3;
        int byte1 = 79 - limit * 2;
        int pos = 0;
        int bufSize = 26 + (step * 3);
        byte[] buffer = encodedKey;
        byte[] out = new byte[bufSize];
        if (buffer == null) {
            byte1 = byte1 + (-index) + 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) byte1;
            pos++;
            if (pos != bufSize) {
                byte1 = byte1 + (-buffer[index]) + 7;
                index++;
            } else {
                return new String(out, 0);
            }
        }
    }

    /**
     * Field ids here must match the switch in createFromParcel. Reordering the writes is harmless,
     * but renumbering one side breaks reading.
     */
    static void writeFields(DataRecord2 dataRecord2, Parcel parcel, int i) {
        int beginObjectHeader = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, dataRecord2.version);
        ParcelUtils.writeInt(parcel, 2, dataRecord2.getFlags());
        ParcelUtils.writeString(parcel, 3, dataRecord2.getLabel(), false);
        ParcelUtils.writeByteArray(parcel, 4, dataRecord2.getPayload(), false);
        ParcelUtils.writeString(parcel, 5, dataRecord2.getTag(), false);
        ParcelUtils.finishHeader(parcel, beginObjectHeader);
    }

    @Override // android.os.Parcelable.Creator
    public DataRecord2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String tag = null;
        byte[] payload = null;
        String label = null;
        int flags = 0;
        // A field absent from the parcel keeps this default: 0 for the ints, null for the label,
        // payload and tag.
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    flags = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    payload = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 5:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                // Unknown ids are skipped, so a parcel carrying extra fields still parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means a field overran the object header. The exception message ends
        // with that end offset.
        if (parcel.dataPosition() != end) {
            int seed = encodedKey[16] + 1;
            throw new SafeParcelReader.ParseException(decodeString(seed, seed, seed).intern() + end, parcel);
        }
        return new DataRecord2(version, flags, label, payload, tag);
    }

    @Override // android.os.Parcelable.Creator
    public DataRecord2[] newArray(int i) {
        return new DataRecord2[i];
    }
}
