/*
 * Carries a version number and a zzaw service object across a Parcel through
 * SafeBinderHolderCreator. The IBinder constructor converts a non-null binder with zzaw.zza and
 * keeps null as null, and getBinder goes back from the service to its binder. The public
 * constructor fixes the version at 1.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzaw;

public class ServiceBinderParcel implements ContentParcelable {
    public static final Parcelable.Creator<ServiceBinderParcel> CREATOR = new SafeBinderHolderCreator();
    final int version;
    public final zzaw service;

    ServiceBinderParcel(int version, IBinder binder) {
        this.version = version;
        this.service = binder != null ? zzaw.zza.難經本義(binder) : null;
    }

    public ServiceBinderParcel(zzaw service) {
        this.version = 1;
        this.service = service;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeBinderHolderCreator.writeBinderHolder(this, dest, flags);
    }

    IBinder getBinder() {
        // A missing service gives a null binder instead of throwing.
        return this.service == null ? null : this.service.asBinder();
    }
}
