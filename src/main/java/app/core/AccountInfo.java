/*
 * Parcelable holder that pairs a caller uid with an Android Account. It is written to a Parcel by
 * AccountInfoCreator.writeFields, and AccountInfoCreator is also exposed as CREATOR. The
 * package-private constructor takes either an Account or a legacy name string. When only the name
 * is given, it builds an Account from that name and a type string rebuilt from the class's byte
 * table.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AccountInfo implements ContentParcelable {
    private static final byte[] $$text = {107,73,8,64,15,1,-60,60,11,3,-5,8,-4};
    public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();
    private static int _boot_time = 191;

    final int versionCode;
    int uid;
    Account account;
    @Deprecated
    String accountName;

    public AccountInfo() {
        // The no-argument constructor fixes versionCode at 1 and leaves uid, account and
        // accountName at their defaults.
        this.versionCode = 1;
    }

    AccountInfo(int versionCode, int uid, String accountName, Account account) {
        this.versionCode = versionCode;
        this.uid = uid;
        this.accountName = accountName;
        // An explicit account always wins. A null account with a null or empty name leaves account
        // null.
        if (account == null && !TextUtils.isEmpty(accountName)) {
            // One seed feeds all three decode parameters.
            int seed = $$text[5] - 1;
            this.account = new Account(accountName, decodeString(seed, seed, seed).intern());
        } else {
            this.account = account;
        }

    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // The output holds lengthSeed*2+10 bytes. The first byte is 99-valueSeed*4, and each later
        // byte adds the next table entry minus 3.
        int length = lengthSeed * 2 + 10;
        byte[] table = $$text;
        int index = 4 - indexSeed * 2;
        int value = 99 - valueSeed * 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + last - 3;
        }

        while(true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte to a char of the same low byte.
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = value + delta - 3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order and ids on the wire are set entirely by AccountInfoCreator.
        AccountInfoCreator.writeFields(this, parcel, flags);
    }
}
