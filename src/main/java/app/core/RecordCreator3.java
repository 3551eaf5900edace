/*
 * Writes and reads NamedString values as numbered fields inside an object header. writeRecord puts
 * the type in field 1 and the key and value strings in fields 2 and 3. readRecord loops over field
 * headers up to the header's end offset, assigns the recognized fields and sends any other field
 * number to the default branch. createFromParcel and newArray route to readRecord and createArray.
 * If reading does not end exactly at the offset, readRecord throws a parse exception with a
 * decodeString message plus the offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class RecordCreator3 implements Parcelable.Creator {
    private static final byte[] lookupTable = new byte[]{3, 120, 103, 73, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 25;

    /**
     * The int argument n is ignored. These field numbers must stay in step with the cases in
     * readRecord.
     */
    static void writeRecord(NamedString y, Parcel parcel, int n) {
        int d = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, y.type);
        ParcelUtils.writeString(parcel, 2, y.getKey(), false);
        ParcelUtils.writeString(parcel, 3, y.getValue(), false);
        ParcelUtils.finishHeader(parcel, d);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readRecord(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public NamedString readRecord(Parcel parcel) {
        int n = zza.僅輸入原文(parcel);
        int n2 = 0;
        String s = null;
        String s2 = null;
        // Missing fields leave the type at 0 and the key and value null, so a partial parcel still
        // yields a NamedString.
        while (parcel.dataPosition() < n) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1: {
                    n2 = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    continue;
                }
                case 2: {
                    s = zza.三難(parcel, header);
                    continue;
                }
                case 3: {
                    s2 = zza.三難(parcel, header);
                    continue;
                }
                default: {
                    zza.僅輸入原文(parcel, header);
                    continue;
                }
            }
        }
        if (parcel.dataPosition() != n) {
            throw new zza.zza_2(decodeString(-lookupTable[16], (-lookupTable[16]) + 1, (-lookupTable[16]) + 1).intern() + n, parcel);
        }
        return new NamedString(n2, s, s2);
    }

    public NamedString[] createArray(int size) {
        return new NamedString[size];
    }

    // Rebuilds an encoded string from the lookup table.
    private static String decodeString(int i, int n, int n2) {
        // Output is 26-n*4 bytes long. The first byte is n2*3+79, and each later byte adds 7 plus
        // the table byte at the next index, from i+5 onward.
        int n3 = 26 - n * 4;
        int n4 = i + 4;
        int n6 = 0;
        byte[] bytes = lookupTable;
        int n5 = n2 * 3 + 79;
        byte[] array = new byte[n3];
        if (bytes == null) {
            n5 += n4 + 7;
        }
        while (true) {
            array[n6++] = (byte) n5;
            if (n6 == n3) {
                return new String(array, 0);
            }
            ++n4;
            n5 += bytes[n4] + 7;
        }
    }
}
