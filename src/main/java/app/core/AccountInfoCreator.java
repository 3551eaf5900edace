package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Parcelable creator for AccountInfo, using numbered fields 1 to 4.
 */
public class AccountInfoCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {35, 68, 127, -5, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int decodeSeed = 119;

    // Decodes an entry of the encoded string table.
    private static String decodeString(int offset, int count, int shift) {
        // The output length is 26 - offset * 4, so any offset above 6 gives a negative array size.
        // Callers here pass the same value for all three arguments.
        int index = count * 3 + 4;
        int length = 26 - offset * 4;
        byte data[] = encodedBytes;
        int next = shift * 3 + 79;
        int index_bytes = 0;
        byte bytes[] = new byte[length];
        if (data == null) {
            next = length + index + 7;
            index++;
        }
        while (true) {
            bytes[index_bytes++] = (byte) (next);
            if (index_bytes == length) {
                return new String(bytes, 0);

            }
            next += (data[index++]) + 7;

        }
    }

    /**
     * Field numbers 1 to 4 must match the cases in readFromParcel. Finishing the header after the
     * last field makes its length cover all four.
     */
    static void writeFields(AccountInfo accountInfo, Parcel parcel, int flags) {
        int startPosition = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, accountInfo.versionCode);
        ParcelUtils.writeInt(parcel, 2, accountInfo.uid);
        ParcelUtils.writeString(parcel, 3, accountInfo.accountName, false);
        ParcelUtils.writeParcelable(parcel, 4, accountInfo.account, flags, false);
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

    public AccountInfo readFromParcel(Parcel parcel) {
        // endPosition marks where this object's data ends. The loop below reads until the parcel
        // reaches it.
        int endPosition = zza.僅輸入原文(parcel);
        // Fields missing from the parcel keep these defaults: 0, 0, null and null.
        int versionCode = 0;
        int uid = 0;
        String accountName = null;
        Account account = null;
        while (parcel.dataPosition() < endPosition) {
            int pos = zza.難經本義(parcel);
            switch (zza.難經本義(pos)) {
                // Unknown field numbers are skipped, so a parcel with extra fields still reads.
                default:
                    zza.僅輸入原文(parcel, pos);
                    break;
                case 1:
                    versionCode = zza.論寸口脈與經經脈榮衛度數(parcel, pos);
                    break;
                case 2:
                    uid = zza.論寸口脈與經經脈榮衛度數(parcel, pos);
                    break;
                case 3:
                    accountName = zza.三難(parcel, pos);
                    break;
                case 4:
                    account = zza.難經本義(parcel,pos,Account.CREATOR);
                    break;
            }

        }

        // Ending anywhere except endPosition means the data did not line up. The exception message
        // ends with the expected position.
        if (parcel.dataPosition() != endPosition) {
            throw new zza.zza_2(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[16] - 1).intern() + endPosition, parcel);
        } else
            return new AccountInfo(versionCode, uid, accountName, account);

    }

    public AccountInfo[] createArray(int size) {
        return new AccountInfo[size];
    }
}
