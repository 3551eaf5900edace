/*
 * Stand-in for the Play-services interface of the builder of native ad loaders (the tree does not
 * hold it; the ad service is not rebuilt). Written from its caller, AdLoader2.
 */
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

import app.core.ResultHolder2;

import com.google.android.gms.internal.zzdb;
import com.google.android.gms.internal.zzdc;

public interface zzq {
    void 難經本義(zzdb appInstallAdListener) throws RemoteException;

    void 難經本義(zzdc contentAdListener) throws RemoteException;

    void 難經本義(zzc adListener) throws RemoteException;

    void 難經本義(ResultHolder2 options) throws RemoteException;

    zzp 難經本義() throws RemoteException;
}
