/*
 * Parcelable request carrying a zzaw listener together with intent filters, an action and an extra
 * string. It can be built from a raw IBinder or from a ListenerSource, and getBinder returns the
 * binder for writing it to a parcel.
 */
package app.core;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzaw;

public class ListenerRequest implements ContentParcelable {
    public static final Parcelable.Creator<ListenerRequest> CREATOR = new ListenerRequestParcel();
    final int version;

    public final zzaw service;
    public final IntentFilter[] filters;
    public final String action;
    public final String extra;

    /**
     * Wraps the binder through zzaw.zza.難經本義 when it is non-null; otherwise service stays null.
     */
    ListenerRequest(int version, IBinder listener, IntentFilter[] intentFilters, String action,
                String queryParameterName) {
        this.version = version;
        if (listener != null) {
            service = zzaw.zza.難經本義(listener);
        } else {
            service = null;
        }
        this.filters = intentFilters;
        this.action = action;
        this.extra = queryParameterName;
    }

    /**
     * Version is fixed at 1, and the source itself serves as the service, so it must be a zzaw.
     * Filters, action and extra are taken from its getters.
     */
    public ListenerRequest(ListenerSource<?> listener) {
        version = 1;
        service = listener;
        filters = listener.getFilters();
        action = listener.getAction();
        extra = listener.getExtra();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ListenerRequestParcel.write(this, dest, flags);
    }

    /**
     * Returns null when there is no service; otherwise it returns the service's own binder.
     */
    IBinder getBinder() {
        if (service == null) {
            return null;
        }
        return service.asBinder();
    }
}
