/*
 * Stand-in for the Play-services interface that takes an ad response (the tree does not hold it).
 * Written from its caller, AdRequestTask.
 */
package com.google.android.gms.ads.internal.request;

import android.os.RemoteException;

import app.core.SessionData;

public interface zzk {
    /** The response to the request came. */
    void 難經本義(SessionData response) throws RemoteException;
}
