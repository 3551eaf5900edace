/*
 * Stand-in for the Play-services interface of a native ad loader (the tree does not hold it; the
 * ad service is not rebuilt). Written from its caller, AdLoader2.
 */
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

import app.core.ParcelData2;

public interface zzp {
    /** Loads native ads for the request. */
    void 難經本義(ParcelData2 request) throws RemoteException;
}
