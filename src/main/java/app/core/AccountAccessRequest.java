package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.IBinder;

public class AccountAccessRequest implements ContentParcelable {
    public static final Parcelable.Creator<AccountAccessRequest> CREATOR = new ResultCreator();
    public final int version;
    public final IBinder accessorBinder;
    public final AccountRecord2[] scopes;

    AccountAccessRequest(int version, IBinder accessorBinder, AccountRecord2[] scopes) {
        this.version = version;
        this.accessorBinder = accessorBinder;
        this.scopes = scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultCreator.writeToParcel(this, dest, flags);
    }
}

