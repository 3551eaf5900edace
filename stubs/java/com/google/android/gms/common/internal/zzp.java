package com.google.android.gms.common.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.accounts.Account;

/**
 * Stand-in for the Play-services library's account accessor interface (its 8.x obfuscated name):
 * the binder through which a service reads the signed-in account.
 */
public interface zzp extends IInterface {
    /** The signed-in account. */
    Account getAccount() throws RemoteException;


    abstract class zza extends Binder implements zzp {
        static final String DESCRIPTOR = "com.google.android.gms.common.internal.IAccountAccessor";

        protected zza() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The accessor behind the binder, or null. */
        public static zzp 難經本義(IBinder binder) {
            return binder == null ? null : (zzp) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
