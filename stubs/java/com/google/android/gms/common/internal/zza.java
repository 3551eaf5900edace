/*
 * Stand-in for the Play-services library's account accessor helper under its 8.x obfuscated name:
 * reads the account behind an accessor binder as the app itself, not as the calling process.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

public final class zza {
    private zza() {
    }

    /** The accessor's account; null without an accessor or when it cannot be reached. */
    public static Account 難經本義(zzp accessor) {
        if (accessor == null) {
            return null;
        }
        long identity = Binder.clearCallingIdentity();
        try {
            return accessor.getAccount();
        } catch (RemoteException e) {
            Log.w("AccountAccessor", "Remote account accessor probably died");
            return null;
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }
}
