/*
 * Parcelable.Creator for ParcelableOptions in the SafeParcel layout. writeValue emits field ids 1
 * to 6 between an object header and its finish. readValue walks the field headers up to the
 * recorded end, assigns the known ids and skips the rest. Missing fields keep the defaults 0,
 * false, null, false and 0.0. A read that does not stop exactly at the end offset throws
 * ParseException, with the end offset appended to a message rebuilt from the byte table.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ValueParcelCreator implements Parcelable.Creator {
    private static int _boot_time = 129;
    private static final byte[] $$text = {27,117,88,-57,32,-24,6,-7,-20,-11,-4,-75,58,4,-7,-4,1,-25,-8,-75,76,-17,10,-28,-76,62,2,-17,-46};

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The untyped Creator methods delegate to the typed readValue and newArrayOf.
        return this.readValue(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newArrayOf(size);
    }

    static void writeValue(ParcelableOptions options, Parcel parcel, int flags) {
        // The value returned here must go to finishHeader, and every field write must happen
        // between those two calls.
        int header = ParcelUtils.beginObjectHeader(parcel);
        // These ids must match the cases in readValue; changing one makes existing parcels read
        // that field into the wrong slot or skip it.
        ParcelUtils.writeInt(parcel, 1, options.versionCode);
        ParcelUtils.writeBoolean(parcel, 2, options.enabled);
        ParcelUtils.writeBoolean(parcel, 3, options.hasExtra);
        ParcelUtils.writeString(parcel, 4, options.label, false);
        ParcelUtils.writeBoolean(parcel, 5, options.compact);
        ParcelUtils.writeFloat(parcel, 6, options.scale);
        ParcelUtils.finishHeader(parcel, header);
    }

    public ParcelableOptions readValue(Parcel parcel) {
        // The returned end offset bounds the field loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        boolean enabled = false;
        boolean hasExtra = false;
        String label = null;
        boolean compact = false;
        float scale = 0.0F;

        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    hasExtra = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    compact = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    scale = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets parcels written with extra fields still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Ending past the end offset means a field header overran the object, so the parcel is
        // rejected rather than returning partial data.
        if (parcel.dataPosition() != end) {
            int indexSeed;
            int seed;
            // The index seed is a negated table entry, and the value and length seeds are both one
            // more than it.
            throw new SafeParcelReader.ParseException(decodeString(indexSeed = -$$text[16], seed = indexSeed + 1, seed).intern() + end, parcel);
        } else {
            return new ParcelableOptions(versionCode, enabled, hasExtra, label, compact, scale);
        }
    }

    public ParcelableOptions[] newArrayOf(int size) {
        return new ParcelableOptions[size];
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = $$text;
        int length = 26 - lengthSeed * 2;
        int value = 79 - valueSeed * 4;
        int index = indexSeed + 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + index + 7;
        }

        while(true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + table[index] + 7;
        }
    }
}
