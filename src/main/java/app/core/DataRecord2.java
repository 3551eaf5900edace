package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable record of version, flags, label, payload and tag. DataRecordCreator defines its parcel
 * layout.
 */
public class DataRecord2 implements ContentParcelable, Event2 {
    private static final byte[] scrambled = {102, -44, -120, -75, -3, 7, 21, 39, 15, 23, 53, -28, 38, 12, 15, 57, 4, 4, 36, 19, 14, 32, 20, 11, 28, 31, 14, 30, 21, 33, -62, 31, 4, 42, 61};
    private static int mask = 225;
    public static final Parcelable.Creator<DataRecord2> CREATOR = new DataRecordCreator();
    private final int flags;
    final int version;
    private final String tag;
    private final String label;
    private final byte[] payload;

    /**
     * Builds a string from scrambled; the result is 1 + limit bytes long and interned. index
     * starts at 28 - offset and advances before each read.
     */
    private static String decodeString(int offset, int limit, int step) {

        int index = 28 - offset;
        int byte1 = 110 - step;
        int pos = 0;
        int bufSize = 1 + limit;
        byte[] buffer = scrambled;
        byte[] out = new byte[bufSize];

        if (buffer == null) {
            byte1 = bufSize + -index + 21;
        }
        while (true) {
            out[pos] = (byte) byte1;
            pos++;
            if (pos == bufSize) {
                return new String(out, 0).intern();
            }
            index++;
            byte1 = (-buffer[index] + 21 + byte1);
        }
    }

    /**
     * The payload array is stored as given, and getPayload returns that same array.
     */
    DataRecord2(int version, int flags, String label, byte[] payload, String tag) {
        this.version = version;
        this.flags = flags;
        this.label = label;
        this.payload = payload;
        this.tag = tag;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeString(25, 22, scrambled[29]));
        sb.append(this.flags);
        sb.append(decodeString(25, 0, 66));
        sb.append(this.label);
        sb.append(decodeString(0, 6, 66));
        // Prints the payload length instead of its bytes. A null payload gets separate text.
        sb.append(this.payload == null ? decodeString(-scrambled[4], -scrambled[4], (-scrambled[4]) - 3) : Integer.valueOf(this.payload.length));
        sb.append(decodeString(25, 0, 17));
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        DataRecordCreator.writeFields(this, parcel, i);
    }

    public String getTag() {
        return this.tag;
    }

    public String getLabel() {
        return this.label;
    }

    public int getFlags() {
        return this.flags;
    }

    public byte[] getPayload() {
        return this.payload;
    }
}
