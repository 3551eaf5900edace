package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class AccountCreator2 implements Parcelable.Creator {
    private static final byte[] table = {14, 76, 39, 82, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8,
            75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 87;

    // Rebuilds an encoded string from the table.
    private static String decodeString(int startSteps, int offset, int lengthSteps) {
        byte[] bytes = table;
        int pos = 0;
        int length = lengthSteps * 3 + 26;
        // The index is advanced before each read, so the first step comes from offset + 5.
        int index = offset + 4;
        int value = 79 - startSteps * 2;
        byte[] stringBuilder = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = index + -last + 7;
        }
        while (true) {
            stringBuilder[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(stringBuilder, 0);
            }
            pos++;
            // Unlike the sibling creators, this one subtracts each table byte before adding 7.
            value = value + -bytes[index] + 7;
        }
    }

    /**
     * The created flags are passed on to the nested account and scope array. The ids must match
     * the cases in read.
     */
    static void write(AccountRequest target, Parcel out, int created) {
        int publicClassesStart = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, target.uid);
        ParcelUtils.writeParcelable(out, 2, target.getAccount(), created, false);
        ParcelUtils.writeParcelableArray(out, 3, target.getScopes(), created, false);
        ParcelUtils.writeString(out, 4, target.getAuthTokenType(), false);
        ParcelUtils.finishHeader(out, publicClassesStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return read(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    /**
     * Fields left out of the parcel stay 0 or null when passed to the constructor.
     */
    public AccountRequest read(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int uid = 0;
        Account account = null;
        AccountRecord2[] labelArr = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1:
                    uid = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    account = zza.難經本義(parcel, header, Account.CREATOR);
                    break;
                case 3:
                    // Scopes are read as a AccountRecord2 array, matching the array written under id 3.
                    labelArr = zza.僅輸入原文(parcel, header, AccountRecord2.CREATOR);
                    break;
                case 4:
                    str = zza.三難(parcel, header);
                    break;
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            return new AccountRequest(uid, account, labelArr, str);
        }
        // table[16] is -1, giving arguments 0, -1, 0: 26 bytes from value 79, with the first step
        // read at table[4].
        byte base = table[16];
        throw new zza.zza_2(decodeString(base + 1, base, base + 1).intern() + end, parcel);
    }

    public AccountRequest[] newTypedArray(int size) {
        return new AccountRequest[size];
    }
}
