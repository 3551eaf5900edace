package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultParcelCreator3 implements Parcelable.Creator {
    private static final byte[] encodedBytes = {50, 9, 100, -86, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 192;

    // Decodes an encoded string from the byte table.
    private static String decode(int start, int step, int shift) {
        int length = 26 - shift * 4;
        int index = step * 2 + 79;
        int k = 0;
        byte[] data = encodedBytes;
        int pos = 4 - start * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int saved = pos;
            pos++;
            index = saved + index + 7;
        }
        while (true) {
            out[k] = (byte) index;
            if (k == last) break;
            k++;
            byte b = data[pos];
            pos++;
            index = index + b + 7;
        }
        return new String(out, 0);
    }

    /**
     * Field ids must match readResult: 1 name, 1000 version, 3 reading, 4 status, 5 payload.
     */
    static void writeResult(Scope scope, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeString(dest, 1, scope.name, false);
        ParcelUtils.writeInt(dest, 1000, scope.version);
        ParcelUtils.writeParcelable(dest, 3, scope.reading, flags, false);
        ParcelUtils.writeInt(dest, 4, scope.status);
        ParcelUtils.writeByteArray(dest, 5, scope.payload, false);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readResult(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newResultArray(size);
    }

    public Scope readResult(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String name = null;
        PulseReading3 reading = null;
        // Defaults remain when a field is absent: version 0, status -1, others null.
        int status = -1;
        byte[] payload = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    reading = SafeParcelReader.createParcelable(parcel, header, PulseReading3.CREATOR);
                    continue;
                case 4:
                    status = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 5:
                    payload = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    continue;
                default:
                    // Unknown field ids are skipped, so parcels carrying extra fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Stopping anywhere but the header's end means the fields and the declared size disagree;
        // the end position goes into the message.
        if (parcel.dataPosition() != end) {
            int pos;
            throw new SafeParcelReader.ParseException(decode(pos = encodedBytes[16] - 1, pos, pos).intern() + end, parcel);
        }
        return new Scope(version, name, reading, status, payload);
    }

    public Scope[] newResultArray(int size) {
        return new Scope[size];
    }
}
