/*
 * Converts SavedState objects to and from the SafeParcelable layout. writeSettingsToParcel writes
 * five fields inside an object header: session id, payload, text, showing flag and filter, with
 * ids 1 to 5. readSettings reads that region and dispatches on each field id. Missing fields stay
 * at 0, null or false. The Creator methods forward to readSettings and newSettingsArray.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class SavedStateCreator implements Parcelable.Creator {
    /**
     * The field ids written here must match the cases in readSettings. size_hint is passed only to
     * the nested payload parcelable.
     */
    static void writeSettingsToParcel(SavedState settings, Parcel dest, int size_hint) {
        int object_header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, settings.sessionId);
        ParcelUtils.writeParcelable(dest, 2, settings.payload, size_hint, false);
        ParcelUtils.writeString(dest, 3, settings.text, false);
        ParcelUtils.writeBoolean(dest, 4, settings.showing);
        ParcelUtils.writeString(dest, 5, settings.filter, false);
        ParcelUtils.finishHeader(dest, object_header);
    }

    public SavedState readSettings(Parcel src) {
        // The end position returned here bounds the loop, so a nested payload parcelable cannot
        // read past this object.
        int parcel_end = SafeParcelReader.validateObjectHeader(src);
        int session_id = 0;
        String filter = null;
        StatePayload payload = null;
        boolean isShowing = false;
        String text = null;
        while (src.dataPosition() < parcel_end) {
            int param = SafeParcelReader.readHeader(src);
            switch (SafeParcelReader.getFieldId(param)) {
                case 1:
                    session_id = SafeParcelReader.readInt(src, param);
                    break;
                case 2:
                    payload = SafeParcelReader.createParcelable(src, param, StatePayload.CREATOR);
                    break;
                case 3:
                    text = SafeParcelReader.createString(src, param);
                    break;
                case 4:
                    isShowing = SafeParcelReader.readBoolean(src, param);
                    break;
                case 5:
                    filter = SafeParcelReader.createString(src, param);
                    break;
                // Skipping unknown ids lets a parcel that holds extra fields still be read.
                default:
                    SafeParcelReader.skipUnknownField(src, param);
                    break;
            }
        }
        // Anything other than an exact end position means a field length disagreed with the
        // header, and no SavedState is returned.
        if (src.dataPosition() == parcel_end) {
            return new SavedState(session_id, payload, text, isShowing, filter);
        }
        throw new SafeParcelReader.ParseException(decodeName(encodedData[16] + 1, encodedData[16] + 1, encodedData[16]).intern() + parcel_end, src);
    }

    public SavedState[] newSettingsArray(int size) {
        return new SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readSettings(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newSettingsArray(i);
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeName(int lengthBase, int valueBase, int indexBase) {
        byte[] data = encodedData;
        int pos = -1;
        int index = indexBase + 4;
        int value = 79 - valueBase * 2;
        int length = 26 - lengthBase * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value + 7;
        }
        // pos starts at -1 and is incremented first, so the first byte goes at index 0. Each later
        // value subtracts the next table byte and adds 7.
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = value + -data[index] + 7;
        }
    }
    private static final byte[] encodedData = new byte[]{15, -125, 109, 15, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 82;
}
