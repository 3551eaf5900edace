/*
 * Stand-in: the binder interface of the analytics service of Play services, under its old
 * obfuscated name (no served release holds this one). Play services are not on the phone here, so
 * the app's analytics code never binds it and sends its hits itself.
 */
package com.google.android.gms.analytics.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface zzac extends IInterface {
    /** Sends one hit: its parameters, its time, the collector URL and commands. */
    void 難經本義(Map<String, String> params, long hitTime, String url, List<?> commands) throws RemoteException;

    /** Clears the hits the service holds for the app. */
    void 難經本義() throws RemoteException;

    abstract class zza {
        /** The service behind the binder: the local one, or a proxy that makes the calls. */
        public static zzac 難經本義(IBinder binder) {
            if (binder == null) {
                return null;
            }
            try {
                IInterface local = binder.queryLocalInterface(binder.getInterfaceDescriptor());
                if (local instanceof zzac) {
                    return (zzac) local;
                }
            } catch (RemoteException e) {
                return null;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements zzac {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void 難經本義(Map<String, String> params, long hitTime, String url, List<?> commands) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(this.remote.getInterfaceDescriptor());
                    data.writeMap(params);
                    data.writeLong(hitTime);
                    data.writeString(url);
                    data.writeList(commands);
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void 難經本義() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(this.remote.getInterfaceDescriptor());
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
