package com.google.android.gms.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play-services library's cancel token (its 8.x obfuscated name): cancels a call
 * that a service is running.
 */
public interface zzq extends IInterface {

    void 難經本義() throws RemoteException;
}
