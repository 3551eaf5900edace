package app.core;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class PendingRequestCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {92, -117, 79, 61, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int decodeSeed = 30;

    // Decodes an entry of the encoded string table.
    private static String decodeString(int offset, int count, int shift) {
        // The output length is 26 - count * 4, so any count above 6 gives a negative array size.
        // Callers here pass the same value for all three arguments.
        byte data[]=encodedBytes;
        int next=79-shift*3;
        int remaining = 26 - count * 4;
        int index = offset * 4 + 4;
        int fragmentPosition = -1;
        byte b[] = new byte[remaining];
        int lastCharIndex=remaining-1;

        if (data==null)
        {
            next = index++ - lastCharIndex + 7;
        }

        while (true) {
            b[++fragmentPosition] = (byte) (next);
            if (fragmentPosition == lastCharIndex) {
                break;
            }
            next += -data[index++] + 7;
        }
        return new String(b, 0);
    }


    /**
     * Field numbers 1 to 4 must match the cases in readFromParcel. The header is finished after
     * the last field so that its length covers all four.
     */
    static void writeFields(ConnectionData connectionData, Parcel parcel, int flags) {
        int startPosition = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, connectionData.versionCode);
        ParcelUtils.writeInt(parcel, 2, connectionData.getFlags());
        ParcelUtils.writeParcelable(parcel, 3, connectionData.getPendingIntent(), flags, false);
        ParcelUtils.writeString(parcel, 4, connectionData.getErrorMessage(), false);
        ParcelUtils.finishHeader(parcel, startPosition);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ConnectionData readFromParcel(Parcel parcel) {
        // endPosition marks where this object's data ends. Fields are read until the parcel
        // reaches it.
        int endPosition = zza.僅輸入原文(parcel);

        // Fields missing from the parcel keep these defaults: 0, 0, null and null.
        int versionCode = 0;
        int flagsSet = 0;
        PendingIntent originatingConnection = null;
        String pendingIntent = null;
        while (parcel.dataPosition() < endPosition) {
            int field = zza.難經本義(parcel);
            switch (zza.難經本義(field)) {
                // Unknown field numbers are skipped, so a parcel with extra fields still reads.
                default:
                    zza.僅輸入原文(parcel, field);
                    break;
                case 1:
                    versionCode = zza.論寸口脈與經經脈榮衛度數(parcel, field);
                    break;
                case 2:
                    flagsSet = zza.論寸口脈與經經脈榮衛度數(parcel, field);
                    break;
                case 3:
                    originatingConnection = zza.難經本義(parcel, field, PendingIntent.CREATOR);
                    break;
                case 4:
                    pendingIntent = zza.三難(parcel, field);
                    break;
            }
        }
        // Ending anywhere except endPosition means the data did not line up. The exception message
        // ends with the expected position.
        if (parcel.dataPosition() != endPosition) {
            throw new zza.zza_2(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + endPosition, parcel);
        } else
            return new ConnectionData(versionCode, flagsSet,
                    originatingConnection, pendingIntent);

    }

    public ConnectionData[] createArray(int size) {
        return new ConnectionData[size];
    }
}
