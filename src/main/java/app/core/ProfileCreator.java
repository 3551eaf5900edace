/*
 * Converts ResultItem objects to and from the SafeParcelable layout. writeProfileToParcel writes
 * eight fields, with ids 1 to 8, inside one object header. readProfile walks that header's region
 * and dispatches on each field id. Fields missing from the parcel keep their defaults: kind 0,
 * null strings, an empty tag list and a null owner. The Parcelable.Creator methods just forward to
 * readProfile and newProfileArray.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class ProfileCreator implements Parcelable.Creator {
    /**
     * size_hint is passed through as the flags for the nested owner parcelable only.
     */
    static void writeProfileToParcel(ResultItem profile, Parcel dest, int size_hint) {
        int object_header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, profile.kind);
        ParcelUtils.writeString(dest, 2, profile.title, false);
        ParcelUtils.writeString(dest, 3, profile.subtitle, false);
        ParcelUtils.writeString(dest, 4, profile.author, false);
        ParcelUtils.writeString(dest, 5, profile.description, false);
        ParcelUtils.writeString(dest, 6, profile.url, false);
        ParcelUtils.writeStringList(dest, 7, profile.tags, false);
        ParcelUtils.writeParcelable(dest, 8, profile.owner, size_hint, false);
        // finishHeader fills in the object's total size in the header that beginObjectHeader
        // reserved, and readers use that size to find where the object ends.
        ParcelUtils.finishHeader(dest, object_header);
    }

    public ResultItem readProfile(Parcel src) {
        // Returns the absolute end position of this object's data, and the loop reads field
        // headers until the cursor reaches it.
        int parcel_end = SafeParcelReader.validateObjectHeader(src);
        int kind = 0;
        String title = null;
        String subtitle = null;
        String author = null;
        String description = null;
        String url = null;
        ArrayList<String> tags = new ArrayList<>();
        SavedState owner = null;
        while (src.dataPosition() < parcel_end) {
            int param = SafeParcelReader.readHeader(src);
            // Dispatch is by field id, not by position, so fields can arrive in any order. A
            // repeated id overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(param)) {
                case 1:
                    kind = SafeParcelReader.readInt(src, param);
                    break;
                case 2:
                    title = SafeParcelReader.createString(src, param);
                    break;
                case 3:
                    subtitle = SafeParcelReader.createString(src, param);
                    break;
                case 4:
                    author = SafeParcelReader.createString(src, param);
                    break;
                case 5:
                    description = SafeParcelReader.createString(src, param);
                    break;
                case 6:
                    url = SafeParcelReader.createString(src, param);
                    break;
                case 7:
                    tags = SafeParcelReader.createStringList(src, param);
                    break;
                case 8:
                    owner = SafeParcelReader.createParcelable(src, param, SavedState.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields still reads.
                    SafeParcelReader.skipUnknownField(src, param);
                    break;
            }
        }
        // Landing exactly on the end means every field length was consistent. An overshoot raises
        // a ParseException carrying the expected end position instead of returning a partial item.
        if (src.dataPosition() == parcel_end) {
            return new ResultItem(kind, title, subtitle, author, description, url, tags, owner);
        }
        throw new SafeParcelReader.ParseException(decodeName(encodedData[16] - 1, encodedData[16] - 1, encodedData[16] - 1).intern() + parcel_end, src);
    }

    public ResultItem[] newProfileArray(int size) {
        return new ResultItem[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readProfile(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newProfileArray(i);
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeName(int lengthBase, int indexBase, int valueBase) {
        int value = valueBase * 4 + 79;
        int pos = 0;
        int length = lengthBase * 3 + 26;
        int index = 4 - indexBase * 2;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last + 7;
            index++;
        }
        // Each later byte is the previous value plus the next table byte plus 7. The loop stops
        // once position last has been written.
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + data[index] + 7;
            index++;
        }
    }
    private static final byte[] encodedData = new byte[]{108, 15, -75, 72, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 36;
}
