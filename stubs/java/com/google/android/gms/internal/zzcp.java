/*
 * Stand-in for the Play-services interface of the remote creator of native ad view delegates
 * (the tree does not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.zzd;

public interface zzcp extends IInterface {
    /** A delegate for the ad frame and its overlay frame, for the given client version. */
    IBinder 難經本義(zzd context, zzd adFrame, zzd overlayFrame, int version) throws RemoteException;

    abstract class zza {
        /** The creator a binder stands for; null for a binder of another process. */
        public static zzcp 難經本義(IBinder binder) {
            return binder instanceof zzcp ? (zzcp) binder : null;
        }
    }
}
