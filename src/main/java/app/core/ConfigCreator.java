/*
 * Writes and reads Reading objects as numbered fields inside an object header. writeConfig emits
 * fields 1 to 4, and readConfig walks field headers up to the end offset recorded by the header,
 * keeping the last value seen for each known field number. The Parcelable.Creator callbacks
 * createFromParcel and newArray route to readConfig and createArray. If reading does not stop
 * exactly at the end offset, readConfig throws a parse exception whose message is a decodeString
 * result followed by that offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ConfigCreator implements Parcelable.Creator {
    private static final byte[] lookupTable = new byte[]{55, 59, 28, -124, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 114;

    /**
     * Field numbers 1 to 4 must match the cases in readConfig. The int argument is not used.
     * finishHeader must come after the last field so that the header's length covers every field.
     */
    static void writeConfig(Reading q, Parcel parcel, int n) {
        int n2 = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, q.code);
        ParcelUtils.writeByte(parcel, 2, q.getKind());
        ParcelUtils.writeByte(parcel, 3, q.getLevel());
        ParcelUtils.writeString(parcel, 4, q.getLabel(), false);
        ParcelUtils.finishHeader(parcel, n2);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readConfig(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public Reading readConfig(Parcel parcel) {
        int n = zza.僅輸入原文(parcel);
        int n2 = 0;
        byte by = 0;
        byte by2 = 0;
        String s = null;
        // Fields missing from the parcel keep their starting values of 0, 0, 0 and null, so a
        // partial parcel still yields a Reading.
        while (parcel.dataPosition() < n) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1: {
                    n2 = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    continue;
                }
                case 2: {
                    by = zza.一難(parcel, header);
                    continue;
                }
                case 3: {
                    by2 = zza.一難(parcel, header);
                    continue;
                }
                case 4: {
                    s = zza.三難(parcel, header);
                    continue;
                }
                default: {
                    zza.僅輸入原文(parcel, header);
                    continue;
                }
            }
        }
        // Any position other than n is rejected, for example one that lands past n because a field
        // ran beyond the object's declared length.
        if (parcel.dataPosition() != n) {
            throw new zza.zza_2(decodeString(lookupTable[16] - 1, lookupTable[16] - 1, lookupTable[16] - 1).intern() + n, parcel);
        }
        return new Reading(n2, by, by2, s);
    }

    public Reading[] createArray(int size) {
        return new Reading[size];
    }

    // Rebuilds an encoded string from the lookup table.
    private static String decodeString(int i, int n, int n2) {
        // Output is n*2+26 bytes long. The first byte is n2*3+79, and each later byte is the
        // previous one plus 7 plus the table byte at the next index, reading from 4-i*2 upward.
        int n3 = 0;
        int n4 = n * 2 + 26;
        byte[] bytes = lookupTable;
        int n5 = 3 - i * 2;
        int n6 = n2 * 3 + 79;
        byte[] array = new byte[n4];
        if (bytes == null) {
            n6 += n4 + 7;
        }
        int n7 = 0;
        while (true) {
            array[n7++] = (byte) n6;
            n5 += 1;
            if (n7 == n4) {
                break;
            }
            n6 += bytes[n5] + 7;
        }
        return new String(array, n3);
    }
}
