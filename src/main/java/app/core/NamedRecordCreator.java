package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates ParcelableRecord. Ids 1 priority, 2 text, 3 label, 4 level and 5 enabled are shared by
 * writeFields and createFromParcel.
 */
public class NamedRecordCreator implements Parcelable.Creator<ParcelableRecord> {
    private static final byte[] encodedKey = {85, -106, -100, -22, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int keyOffset = 39;

    /**
     * The output is 26 - 3 * n bytes, so n above 8 gives a negative array size. j starts at 4 - 4
     * * k and must index inside encodedKey for every byte read.
     */
    private static String decodeString(int v, int n, int k) {
        int size = 26-n*3;
        int byteValue = 79+2*v;
        byte[] b = encodedKey;
        int j = 4;

        j -= 4*k;
        int i = 0;
        byte[] bytes = new byte[size];
        if (b == null) {
            byteValue += j+ 7 ;
            j++;
        }
        while (true) {
            bytes[i] = (byte) byteValue;
            if (++i == size) {
                return new String(bytes, 0);
            }
            byteValue = byteValue + b[j] + 7;
            j++;
        }

    }

    /**
     * Keep ids in step with createFromParcel. The boolean goes under id 5 and is read back with
     * readBoolean.
     */
    static void writeFields(ParcelableRecord parcelableRecord, Parcel parcel, int i) {
        int beginObjectHeader = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, parcelableRecord.priority);
        ParcelUtils.writeString(parcel, 2, parcelableRecord.getId(), false);
        ParcelUtils.writeString(parcel, 3, parcelableRecord.getLabel(), false);
        ParcelUtils.writeInt(parcel, 4, parcelableRecord.getLevel());
        ParcelUtils.writeBoolean(parcel, 5, parcelableRecord.isVisible());
        ParcelUtils.finishHeader(parcel, beginObjectHeader);
    }

    @Override // android.os.Parcelable.Creator
    public ParcelableRecord createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel stay false, null or 0 in the constructed record.
        boolean enabled = false;
        String text = null;
        String label = null;
        int priority = 0;
        int level = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    level = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unknown field ids are skipped rather than rejected.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reaching past end means the header length and the field data disagree. The message
        // carries end.
        if (parcel.dataPosition() != end) {
            int seed = encodedKey[16] - 1;
            throw new SafeParcelReader.ParseException(decodeString(seed, seed, seed).intern() + end, parcel);
        }
        return new ParcelableRecord(priority, text, label, level, enabled);
    }

    @Override // android.os.Parcelable.Creator
    public ParcelableRecord[] newArray(int i) {
        return new ParcelableRecord[i];
    }
}
