/*
 * Stand-in for the Play-services interface of an ad manager (the tree does not hold it; the ad
 * service is not rebuilt). Written from its caller, BannerAdView2.
 */
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

import app.core.AdSizeParcel;
import app.core.ClientConfig2;
import app.core.ParcelData2;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.internal.zzcl;
import com.google.android.gms.internal.zzfx;
import com.google.android.gms.internal.zzgb;

public interface zzs {
    /** The view the ad is shown in, wrapped. */
    zzd 難經本義() throws RemoteException;

    /** Pauses the ad. */
    void 二難() throws RemoteException;

    /** Resumes the ad. */
    void 僅輸入原文() throws RemoteException;

    /** Destroys the manager and its ad. */
    void 一難() throws RemoteException;

    AdSizeParcel 四難() throws RemoteException;

    void 難經本義(AdSizeParcel size) throws RemoteException;

    /** The version of the client the manager serves. */
    void 難經本義(ClientConfig2 clientVersion) throws RemoteException;

    /** Whether the publisher records impressions itself. */
    void 難經本義(boolean manualImpressions) throws RemoteException;

    void 難經本義(zzc adListener) throws RemoteException;

    void 難經本義(zzb clickListener) throws RemoteException;

    void 難經本義(zzj appEventListener) throws RemoteException;

    void 難經本義(zzfx customRenderedListener) throws RemoteException;

    void 難經本義(zzcl videoListener) throws RemoteException;

    void 難經本義(zzgb customClickListener, String label) throws RemoteException;

    /** Loads an ad; false when a load is already running. */
    boolean 難經本義(ParcelData2 request) throws RemoteException;
}
