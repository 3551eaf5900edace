/*
 * Stand-in for the Play-services interface of the part of a native ad view that tracks the ad
 * (the tree does not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface zzco extends IInterface {
    /** Shows the given native ad in the view. */
    void setNativeAd(Object nativeAd);

    void destroy();

    abstract class zza {
        /** The delegate a binder stands for; null for a binder of another process. */
        public static zzco 難經本義(IBinder binder) {
            return binder instanceof zzco ? (zzco) binder : null;
        }
    }
}
