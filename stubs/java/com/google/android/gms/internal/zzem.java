/*
 * Stand-in for the Play-services interface that makes mediation adapters by class name (the tree
 * does not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface zzem {
    /** Whether the app holds the adapter class. */
    boolean 僅輸入原文(String className) throws RemoteException;

    /** A new adapter of the class; null when it cannot be made. */
    zzen 難經本義(String className) throws RemoteException;
}
