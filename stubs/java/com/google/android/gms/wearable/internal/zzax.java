package com.google.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.core.ListenerRequest;
import app.core.PutDataRequest;
import app.core.ServiceBinderParcel;

/**
 * Stand-in for the wearable library's service interface (its 8.x obfuscated name): the calls the
 * app makes on the wearable service of Play services.
 */
public interface zzax extends IInterface {

    void 難經本義(com.google.android.gms.wearable.internal.zza callbacks, PutDataRequest request) throws RemoteException;

    void 難經本義(com.google.android.gms.wearable.internal.zza callbacks, ListenerRequest request) throws RemoteException;

    void 難經本義(com.google.android.gms.wearable.internal.zza callbacks, ServiceBinderParcel request) throws RemoteException;

    final class zza {
        static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableService";

        private zza() {
        }

        /** The service behind the binder, or null. */
        public static zzax 難經本義(IBinder binder) {
            return binder == null ? null : (zzax) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
