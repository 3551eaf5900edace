package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class SessionResultCreator implements Parcelable.Creator {

    private static final byte[] table = {118, 7, -8, -62, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4,
            7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 216;

    private static String decodeString(int seedID, int len, int size) {
        int count = 0;
        int index = 4 - size * 3;
        // Output length is len * 3 + 26. For example, len 0 gives 26 bytes and len 2 gives 32.
        int length = len * 3 + 26;
        int value = 79 - seedID * 4;
        byte[] cached = table;
        byte[] result = new byte[length];
        if (cached == null) {
            value = value + (-length) + 7;
            index++;
        }
        while (true) {
            result[count++] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            // Each byte after the first subtracts the next table entry from the previous value and
            // adds 7.
            value = value + (-cached[index]) + 7;
            index++;
        }
    }


    /**
     * Field ids 1 to 10 and their types must stay in step with the cases in readFromParcel. If an
     * id or type changes, parcels written by one side can no longer be read by the other.
     */
    static void writeToParcel(AdSizeParcel adSizeParcel, Parcel dest, int flags) {
        int tmp = ParcelUtils.beginObjectHeader(dest);

        ParcelUtils.writeInt(dest, 1, adSizeParcel.kind);


        ParcelUtils.writeString(dest, 2, adSizeParcel.label, false);
        ParcelUtils.writeInt(dest, 3, adSizeParcel.heightSpec);
        ParcelUtils.writeInt(dest, 4, adSizeParcel.pixelHeight);
        ParcelUtils.writeBoolean(dest, 5, adSizeParcel.fixed);


        ParcelUtils.writeInt(dest, 6, adSizeParcel.widthSpec);


        ParcelUtils.writeInt(dest, 7, adSizeParcel.pixelWidth);
        ParcelUtils.writeParcelableArray(dest, 8, adSizeParcel.children, flags, false);


        ParcelUtils.writeBoolean(dest, 9, adSizeParcel.selected);
        ParcelUtils.writeBoolean(dest, 10, adSizeParcel.autoSize);
        ParcelUtils.finishHeader(dest, tmp);
    }

    /**
     * Both Creator methods delegate to typed helpers, so callers can also use those helpers
     * directly.
     */
    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * A field that is absent keeps its default of 0, false or null. Unknown ids are skipped, so a
     * writer with more or fewer fields still parses.
     */
    public AdSizeParcel readFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int kind = 0;
        String label = null;
        int heightSpec = 0;
        int pixelHeight = 0;
        boolean fixed = false;
        int widthSpec = 0;
        int pixelWidth = 0;
        AdSizeParcel[] children = null;
        boolean selected = false;
        boolean autoSize = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    kind = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    heightSpec = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    pixelHeight = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    fixed = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    widthSpec = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    pixelWidth = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    children = (AdSizeParcel[]) SafeParcelReader.createTypedArray(parcel, header, AdSizeParcel.CREATOR);
                    break;
                case 9:
                    selected = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    autoSize = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // If reading stopped past end, a field's declared size overran the object header. That
        // case throws instead of returning a partly read object.
        if (parcel.dataPosition() == end) {
            return new AdSizeParcel(kind, label, heightSpec, pixelHeight, fixed, widthSpec, pixelWidth, children, selected, autoSize);
        }
        throw new SafeParcelReader.ParseException(decodeString(table[16] + 1, table[16] + 1, table[16] + 1).intern() + end, parcel);
    }

    public AdSizeParcel[] createArray (int n) {
        return new AdSizeParcel[n];
    }


}
