/*
 * Stand-in for the Play-services interface of a native ad image (the tree does not hold it).
 * Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.zzd;

public interface zzcm {
    /** The image's drawable, wrapped. */
    zzd 難經本義() throws RemoteException;
}
