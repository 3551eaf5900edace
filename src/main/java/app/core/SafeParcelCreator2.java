/*
 * Parcelable.Creator for ParcelData using the SafeParcel layout. writeToParcel wraps the fields,
 * tagged with ids 1 to 5 and 1000, in an object header. readParcelData walks the fields up to the
 * header's end, assigns each one by id in any order and skips unknown ids. If the read position
 * stops anywhere but exactly at that end, it throws a ParseException.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class SafeParcelCreator2 implements Parcelable.Creator {
    private static final byte[] data = new byte[]{37, 113, -47, -75, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};

    private static int seed = 230;

    /**
     * Produces 26-count*3 bytes. The first byte is 79-codeBase*2, and each later byte subtracts
     * data[keyIndex] and adds 7, starting from index 5+offset.
     */
    private static String decode(int count, int offset, int codeBase) {
        byte[] keys = data;
        int keyIndex = 4 + offset;
        byte[] result = new byte[(26 - (count * 3))];
        int last = result.length - 1;
        int code = 79 - (codeBase * 2);
        if (keys == null) {
            code = last + -code + 7;
        }
        int pos = 0;
        while (true) {
            result[pos] = (byte) code;
            if (pos == last) {
                return new String(result, 0);
            }
            keyIndex++;
            pos++;
            code += -keys[keyIndex] + 7;
        }
    }

    /**
     * The field ids written here must match the cases in readParcelData. The code field uses id
     * 1000 even though it is written second, because readers match fields by id, not by order.
     */
    static void writeToParcel(ParcelData parcelData, Parcel parcel, int i) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeString(parcel, 1, parcelData.title, false);
        ParcelUtils.writeInt(parcel, 1000, parcelData.code);
        ParcelUtils.writeInt(parcel, 2, parcelData.count);
        ParcelUtils.writeLong(parcel, 3, parcelData.timestamp);
        ParcelUtils.writeByteArray(parcel, 4, parcelData.payload, false);
        ParcelUtils.writeString(parcel, 5, parcelData.summary, false);
        ParcelUtils.finishHeader(parcel, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readParcelData(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newParcelDataArray(i);
    }

    /**
     * A field missing from the parcel keeps its default: null for strings and bytes, 0 for
     * numbers. If an id appears twice, the later value wins.
     */
    public ParcelData readParcelData(Parcel parcel) {
        byte[] bArr = null;
        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str2 = null;
        long j = 0;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    j = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    bArr = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 5:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The read position must land exactly on the header's end. Otherwise the exception message
        // is a decoded prefix followed by the end offset.
        if (parcel.dataPosition() == end) {
            // The constructor takes the id-1000 value first, then ids 1, 2, 3, 4 and 5 in order.
            return new ParcelData(i, str2, i2, j, bArr, str);
        }
        throw new SafeParcelReader.ParseException(decode(data[16] + 1, data[16], data[16] + 1).intern() + end, parcel);
    }

    /**
     * The returned array holds i null slots, for the Parcelable framework to fill.
     */
    public ParcelData[] newParcelDataArray(int i) {
        return new ParcelData[i];
    }
}
