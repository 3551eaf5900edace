package com.google.android.gms.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.core.ConnectionData;
import app.core.VersionInfo;

/**
 * Stand-in for the sign-in library's callback of the sign-in service (its 8.x obfuscated name):
 * told the outcome of a sign-in.
 */
public interface zze extends IInterface {

    void 難經本義(ConnectionData result, VersionInfo info) throws RemoteException;

    abstract class zza extends Binder implements zze {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
