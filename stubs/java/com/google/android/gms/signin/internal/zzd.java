package com.google.android.gms.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import app.core.AccountRecord2;

/**
 * Stand-in for the sign-in library's callbacks that a service calls on the app (its 8.x obfuscated
 * name): asks whether an account may use a scope, or which of the scopes it grants.
 */
public interface zzd extends IInterface {

    void 難經本義(String accountName, String scope, zzf callback) throws RemoteException;

    void 難經本義(String accountName, List<AccountRecord2> scopes, zzf callback) throws RemoteException;

    abstract class zza extends Binder implements zzd {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
