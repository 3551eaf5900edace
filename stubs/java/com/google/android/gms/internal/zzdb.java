/*
 * Stand-in for the Play-services wrapper of a listener of app-install native ads (the tree does
 * not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import app.core.NativeAdContent;

public class zzdb {
    private final NativeAdContent.AdLoadListener listener;

    public zzdb(NativeAdContent.AdLoadListener listener) {
        this.listener = listener;
    }

    /** An app-install ad loaded. */
    public void 難經本義(com.google.android.gms.ads.internal.formats.zzd ad) throws RemoteException {
        listener.onAdLoaded(ad);
    }
}
