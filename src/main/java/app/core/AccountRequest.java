/*
 * Holds an account, its scope records, an auth token type and an int id as an immutable
 * Parcelable. Writing to a parcel goes through AccountCreator2.write, and reading comes from
 * CREATOR.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class AccountRequest implements ParcelableItem
{
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountCreator2();
    private final AccountRecord2[] scopes;
    private final Account account;
    private final String authTokenType;
    final int uid;

    AccountRequest(int mLoaderId, Account account, AccountRecord2[] scopes, String authTokenType)
    {
        this.uid = mLoaderId;
        this.account = account;
        this.scopes = scopes;
        this.authTokenType = authTokenType;
    }

    AccountRequest(Account account, int uid)
    {
        // Account-only requests get an empty scope array, not null, and a null auth token type.
        this(uid, account, new AccountRecord2[0], null);
    }

    public AccountRecord2[] getScopes()
    {
        // Returns the array held by this request, not a copy.
        return scopes;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        AccountCreator2.write(this, out, flags);
    }

    /**
     * Get account from this account request
     *
     * @return Account
     */
    public Account getAccount()
    {
        return this.account;
    }

    public String getAuthTokenType()
    {
        return this.authTokenType;
    }
}
