/*
 * Stand-in for the Play-services wrapper interface that carries an object across a binder (the
 * tree does not hold it). Written from its callers in app.core; in this process every wrapper is
 * local.
 */
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface zzd extends IInterface {
    abstract class zza extends Binder implements zzd {
        /** The wrapper a binder stands for; null for a binder of another process. */
        public static zzd 難經本義(IBinder binder) {
            return binder instanceof zzd ? (zzd) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
