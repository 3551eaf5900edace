package com.google.android.gms.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.common.internal.zzt;

import app.core.AccountAccessRequest;
import app.core.AccountRequest;
import app.core.GrantList;

/**
 * Stand-in for the sign-in library's service interface (its 8.x obfuscated name): the calls the app
 * makes on the sign-in service, and the answers it gives to the service's questions.
 */
public interface zzf extends IInterface {

    void 難經本義(AccountAccessRequest request, zze callback) throws RemoteException;

    void 難經本義(zzp accountAccessor, int sessionId, boolean isDefault) throws RemoteException;

    void 難經本義(AccountRequest request, zzt callback) throws RemoteException;

    void 難經本義(int sessionId) throws RemoteException;

    void 難經本義(boolean allowed) throws RemoteException;

    void 難經本義(GrantList grants) throws RemoteException;

    abstract class zza extends Binder implements zzf {
        static final String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";

        protected zza() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null. */
        public static zzf 難經本義(IBinder binder) {
            return binder == null ? null : (zzf) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
