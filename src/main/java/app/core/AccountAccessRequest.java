package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.IBinder;

import com.google.android.gms.common.internal.zzp;

import java.util.Set;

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

    AccountAccessRequest(zzp accessor, Set<AccountRecord2> scopes) {
        this(1, accessor == null ? null : accessor.asBinder(), scopes.toArray(new AccountRecord2[0]));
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

