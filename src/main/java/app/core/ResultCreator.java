/*
 * Parcelable creator for AccountAccessRequest. writeToParcel stores version, accessor binder and
 * scopes array under field ids 1 to 3 inside an object header. readFromParcel reads fields until
 * the header's end, routes each one by its id, skips ids it does not know, and throws if reading
 * ends anywhere but exactly at that end.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ResultCreator implements Parcelable.Creator {
    private static int seed = 220;
    private static final byte[] encodedBytes = {103, 94, 107, -50, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};

    // Rebuilds a string from the running deltas in the encoded table.
    private static String decodeString(int offsetArray, int offsetByte, int length) {
        byte[] table = encodedBytes;
        int i = 0;
        int byteIndex = offsetArray + 4;
        byte[] bytes = new byte[(length * 4) + 26];
        int pos = 79 - offsetByte * 3;
        int lastPos = bytes.length - 1;
        if (table == null) {
            pos = pos + byteIndex + 7;
        }
        while (true) {
            bytes[i] = (byte) pos;
            if (i == lastPos) {
                return new String(bytes, 0);
            }
            byteIndex++;
            i++;
            pos = pos + table[byteIndex] + 7;
        }
    }

    /**
     * Field ids here must match the cases in readFromParcel; the header is finished last so it
     * records the written length.
     */
    static void writeToParcel(AccountAccessRequest request, Parcel parcel, int flags) {
        int header = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, request.version);
        ParcelUtils.writeBinder(parcel, 2, request.accessorBinder, false);
        ParcelUtils.writeParcelableArray(parcel, 3, request.scopes, flags, false);
        ParcelUtils.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public AccountAccessRequest readFromParcel(Parcel parcel) {
        // The returned value bounds the read loop as the end position of this object.
        int end = zza.僅輸入原文(parcel);

        int version = 0;
        IBinder accessorBinder = null;
        AccountRecord2[] scopes = null;
        while (parcel.dataPosition() < end) {
            int heading = zza.難經本義(parcel);
            switch (zza.難經本義(heading)) {
                case 1:
                    version = zza.論寸口脈與經經脈榮衛度數(parcel, heading);
                    break;
                case 2:
                    accessorBinder = zza.論太過不及等反常脈象(parcel, heading);
                    break;
                case 3:
                    scopes = zza.僅輸入原文(parcel, heading, AccountRecord2.CREATOR);
                    break;
                // Unknown field ids are skipped rather than rejected, so data carrying extra
                // fields still reads.
                default:
                    zza.僅輸入原文(parcel, heading);
                    break;
            }
        }
        // Reading past or short of the end means the fields did not match their recorded sizes;
        // the exception message ends with the expected end position.
        if (parcel.dataPosition() != end) {

            int first = -encodedBytes[16];
            int second = first + 1;
            throw new zza.zza_2(decodeString(first, second, second).intern() + end, parcel);
        }
        return new AccountAccessRequest(version, accessorBinder, scopes);
    }

    public AccountAccessRequest[] createArray(int size) {
        return new AccountAccessRequest[size];
    }
}
