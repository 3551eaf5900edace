package com.google.android.gms.common.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.core.ResolveResponse;

/**
 * Stand-in for the Play-services library's callback of an account resolution (its 8.x obfuscated
 * name).
 */
public interface zzt extends IInterface {

    void 難經本義(ResolveResponse response) throws RemoteException;

    abstract class zza extends Binder implements zzt {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
