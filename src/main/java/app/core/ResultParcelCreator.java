/*
 * Reads and writes AccountRecord2 in the SafeParcel layout. It holds field 1, an int status code,
 * and field 2, a status message string. createFromParcel and newArray delegate to createResult and
 * newResultArray, and the static writeToParcel produces the layout createResult consumes.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultParcelCreator implements Parcelable.Creator {
    private static final byte[] encodedData = {25, -87, 101, -87, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int decodeSeed = 67;

    // Decodes a string constant from the encoded table.
    private static String decodeString(int start, int length, int seed) {
        // The index starts at start * 4 + 4, the output length is length * 3 + 26, and the value
        // starts at 79 - seed * 3. Each next byte is the previous plus the delta plus 7.
        int pos = 0;
        int index = start * 4 + 4;
        int size = length * 3 + 26;
        byte[] data = encodedData;
        int value = 79 - seed * 3;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + index++ + 7;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = data[index];
            index++;
            value = value + delta + 7;
        }
    }

    public ResultParcelCreator() {
    }

    /**
     * Field ids 1 and 2 here must stay in step with the cases createResult switches on.
     */
    static void writeToParcel(AccountRecord2 result, Parcel dest, int flags) {
        int start = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, result.statusCode);
        ParcelUtils.writeString(dest, 2, result.getStatusMessage(), false);
        ParcelUtils.finishHeader(dest, start);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        return createResult(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int n) {
        return newResultArray(n);
    }

    public AccountRecord2 createResult(Parcel parcel) {
        int parcelEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel leave these defaults, 0 and null.
        int statusCode = 0;
        String statusMessage = null;
        while (parcel.dataPosition() < parcelEnd) {
            int n = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(n)) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    statusMessage = SafeParcelReader.createString(parcel, n);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so parcels with extra fields
                    // still read.
                    SafeParcelReader.skipUnknownField(parcel, n);
                    break;
            }
        }
        // Reading past the object's end means a field overran it, so parsing fails with the
        // expected end position in the message.
        if (parcel.dataPosition() != parcelEnd) {
            int seed = encodedData[16] - 1;
            String msgStr = decodeString(seed, seed, seed).intern();
            msgStr += parcelEnd;
            throw new SafeParcelReader.ParseException(msgStr, parcel);
        }
        return new AccountRecord2(statusCode, statusMessage);
    }

    public AccountRecord2[] newResultArray(int n) {
        return new AccountRecord2[n];
    }
}
