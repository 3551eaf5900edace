/*
 * Stand-in for the Play-services listener of clicks on the assets of custom-template native ads
 * (the tree does not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface zzcy {
    /** An asset of the ad was clicked. */
    void 難經本義(zzcu ad, String assetName) throws RemoteException;
}
