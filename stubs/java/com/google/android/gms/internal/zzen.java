/*
 * Stand-in for the Play-services interface of a mediation adapter as the ad code drives it (the
 * tree does not hold it). Written from its callers in app.core: each load passes the app's
 * context, the request, the network's parameters (as JSON) and the listener; the banner forms
 * pass the size, and the forms with metadata the adapter metadata too.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import app.core.AdSizeParcel;
import app.core.ParcelData2;
import app.core.ResultHolder2;

import com.google.android.gms.dynamic.zzd;

import java.util.List;

public interface zzen {
    void 難經本義(zzd context, ParcelData2 request, String serverParameters, zzeg listener) throws RemoteException;

    void 難經本義(zzd context, AdSizeParcel size, ParcelData2 request, String serverParameters, zzeg listener)
            throws RemoteException;

    void 難經本義(zzd context, ParcelData2 request, String serverParameters, String metadata, zzeg listener)
            throws RemoteException;

    void 難經本義(zzd context, AdSizeParcel size, ParcelData2 request, String serverParameters, String metadata,
                 zzeg listener) throws RemoteException;

    void 難經本義(zzd context, ParcelData2 request, String serverParameters, String metadata, zzeg listener,
                 ResultHolder2 nativeOptions, List<String> nativeFormats) throws RemoteException;

    /** Destroys the adapter. */
    void 難經本義卷上() throws RemoteException;
}
