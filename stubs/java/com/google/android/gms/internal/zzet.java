/*
 * Stand-in for the Play-services wrapper that drives a network's mediation adapter (the tree does
 * not hold it). Written from its callers in app.core: each load is handed to the adapter's own
 * interface, with the network's parameters as a bundle and the request as the adapter sees it.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;

import app.core.AdSizeParcel;
import app.core.BannerAdView;
import app.core.LocationRequestParams;
import app.core.ParcelData2;
import app.core.PluginHost;
import app.core.ResultHolder;
import app.core.ResultHolder2;
import app.core.ServiceCallbacks;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class zzet implements zzen {
    private final ServiceCallbacks adapter;

    public zzet(ServiceCallbacks adapter) {
        this.adapter = adapter;
    }

    @Override
    public void 難經本義(zzd context, ParcelData2 request, String serverParameters, zzeg listener) throws RemoteException {
        難經本義(context, request, serverParameters, null, listener);
    }

    @Override
    public void 難經本義(zzd context, AdSizeParcel size, ParcelData2 request, String serverParameters, zzeg listener)
            throws RemoteException {
        難經本義(context, size, request, serverParameters, null, listener);
    }

    @Override
    public void 難經本義(zzd context, ParcelData2 request, String serverParameters, String metadata, zzeg listener)
            throws RemoteException {
        PluginHost host = as(PluginHost.class);
        host.onInitialize((Context) zze.難經本義(context), listener, bundle(serverParameters), mediationRequest(request, null),
                extras(request));
    }

    @Override
    public void 難經本義(zzd context, AdSizeParcel size, ParcelData2 request, String serverParameters, String metadata,
                        zzeg listener) throws RemoteException {
        BannerAdView banner = as(BannerAdView.class);
        banner.loadAd((Context) zze.難經本義(context), listener, bundle(serverParameters), size.toAdSize(),
                mediationRequest(request, null), extras(request));
    }

    @Override
    public void 難經本義(zzd context, ParcelData2 request, String serverParameters, String metadata, zzeg listener,
                        ResultHolder2 nativeOptions, List<String> nativeFormats) throws RemoteException {
        PluginHost host = as(PluginHost.class);
        host.onInitialize((Context) zze.難經本義(context), new ResultHolder(listener), bundle(serverParameters),
                mediationRequest(request, nativeOptions), extras(request));
    }

    @Override
    public void 難經本義卷上() throws RemoteException {
        adapter.onDestroy();
    }

    private <T> T as(Class<T> form) throws RemoteException {
        if (!form.isInstance(adapter)) {
            throw new RemoteException(adapter.getClass().getName() + " does not load this ad format");
        }
        return form.cast(adapter);
    }

    private LocationRequestParams mediationRequest(ParcelData2 request, ResultHolder2 nativeOptions) {
        HashSet<String> keywords = request.tags == null ? null : new HashSet<String>(request.tags);
        Date birthday = request.timestamp == -1L ? null : new Date(request.timestamp);
        Location location = request.location;
        return new LocationRequestParams(birthday, request.flags, keywords, location, request.enabled,
                request.priority, nativeOptions, null);
    }

    private Bundle extras(ParcelData2 request) {
        Bundle extras = request.metadata == null ? null : request.metadata.getBundle(adapter.getClass().getName());
        return extras != null ? extras : new Bundle();
    }

    private static Bundle bundle(String serverParameters) throws RemoteException {
        Bundle bundle = new Bundle();
        if (serverParameters == null) {
            return bundle;
        }
        try {
            JSONObject json = new JSONObject(serverParameters);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            throw new RemoteException("Network parameters are not JSON");
        }
        return bundle;
    }
}
