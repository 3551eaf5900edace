/*
 * Holds the fields of a service request sent across processes as a Parcelable, with writing
 * delegated to RequestParcelCreator. Callers use the public constructor and chain the setters,
 * each returning this. The package-private constructor takes every field and, for a version below
 * 2, derives the account from the binder instead of keeping the binder.
 */
package app.core;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zza;
import com.google.android.gms.common.internal.zzp;

import java.util.Collection;

public class GetServiceRequest implements ContentParcelable {
  public static final Parcelable.Creator<GetServiceRequest> CREATOR = new RequestParcelCreator();
  final int version;
  final int requestType;
  int flags;
  String packageName;
  IBinder callbackBinder;
  AccountRecord2[] features;
  Bundle extras;
  Account account;

  public GetServiceRequest(int currentVersion) {
    // The version is always 2 here; the argument becomes requestType.
    this.version = 2;
    this.flags = Clock.SDK_VERSION_CODE;
    this.requestType = currentVersion;
  }

  GetServiceRequest(int version, int requestType, int flags, String packageName, IBinder callbackBinder, AccountRecord2[] features, Bundle extras, Account account) {
    this.version = version;
    this.requestType = requestType;
    this.flags = flags;
    this.packageName = packageName;
    // For older versions the binder carries the account, so callbackBinder stays null.
    if (version < 2) {
      this.account = accountFromBinder(callbackBinder);
    } else {
      this.callbackBinder = callbackBinder;
      this.account = account;
    }

    this.features = features;
    this.extras = extras;
  }

  private Account accountFromBinder(IBinder binder) {
    // A null binder yields a null account.
    return binder != null ? zza.難經本義(zzp.zza.難經本義(binder)) : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    RequestParcelCreator.writeModel(this, out, flags);
  }

  public GetServiceRequest setAccount(Account account) {
    this.account = account;
    return this;
  }

  public GetServiceRequest setExtras(Bundle extras) {
    this.extras = extras;
    return this;
  }

  public GetServiceRequest setCallback(zzp callback) {
    // A null callback leaves any earlier binder in place.
    if (callback != null) {
      this.callbackBinder = callback.asBinder();
    }

    return this;
  }

  public GetServiceRequest setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public GetServiceRequest setFeatures(Collection<AccountRecord2> features) {
    // A null collection throws NullPointerException; an empty one gives a zero-length array.
    this.features = features.toArray(new AccountRecord2[features.size()]);
    return this;
  }
}
