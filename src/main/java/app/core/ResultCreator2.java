/*
 * Reads and writes ParcelableResult in the SafeParcel field layout. writeResult emits field 1
 * (code), field 1000 (type) and field 2 (extras) inside an object header, and readResult walks the
 * fields by id until the header's end. The ids in the two methods are the only link between writer
 * and reader, so they must stay in step. The Parcelable.Creator methods delegate to readResult and
 * createArray.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultCreator2 implements Parcelable.Creator {
    private static int key = 128;
    private static final byte[] encodedData = new byte[]{49, 24, -54, -40, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};

    // Rebuilds a string from the delta-encoded byte table.
    private static String decodeText(int start, int seed, int length) {
        int index = -1;
        // The start value is 79 minus four times seed and the size is three times length plus 26;
        // each later byte is the previous one minus the table entry plus 7, read from index 4
        // minus twice start onward.
        int current = 79 - seed * 4;
        int pos = 3 - start * 2;
        int size = length * 3 + 26;
        byte[] table = encodedData;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            current = last + -current + 7;
        }
        while (true) {
            index++;
            out[index] = (byte) current;
            pos++;
            if (index == last) {
                return new String(out, 0);
            }
            current = current + -table[pos] + 7;
        }
    }

    static void writeResult(ParcelableResult result, Parcel parcel, int flags) {
        // The value from beginObjectHeader must be handed to finishHeader after the last field is
        // written.
        int header = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, result.code);
        ParcelUtils.writeInt(parcel, 1000, result.type);
        ParcelUtils.writeBundle(parcel, 2, result.extras, false);
        ParcelUtils.finishHeader(parcel, header);
    }

    public ResultCreator2() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readResult(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableResult readResult(Parcel parcel) {
        // Fields may arrive in any order, and ids not handled below are skipped; absent fields
        // leave code and type at 0 and extras null.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        int code = 0;
        Bundle extras = null;
        while (parcel.dataPosition()<end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 1000:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Ending anywhere but exactly at end means a field overran the object, and the thrown
        // ParseException message includes the expected end position.
        if (parcel.dataPosition()==end) {
            return new ParcelableResult(type, code, extras);
        } else {
            int index = encodedData[16] + 1;
            throw new SafeParcelReader.ParseException(decodeText(index, index, index).intern() + end, parcel);
        }
    }

    public ParcelableResult[] createArray(int size) {
        return new ParcelableResult[size];
    }
}
