package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.internal.zzel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Makes the ad managers of this process and turns publishers' requests into the form managers
 * send.
 */
public class AdManagerFactory {
    private static final AdManagerFactory INSTANCE = new AdManagerFactory();

    public static AdManagerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A manager of banner ads of the given size for an ad unit.
     */
    public zzs createAdManager(Context context, AdSizeParcel size, String adUnitId, zzel adapterCreator) {
        return new zza(context, size, adUnitId, adapterCreator, AdServices.getVersionInfo());
    }

    public ParcelData2 createRequestParcel(Context context, AdRequest2 request) {
        Bundle networkExtras = new Bundle();
        for (Map.Entry<Class<?>, Bundle> entry : request.networkExtras.entrySet()) {
            networkExtras.putBundle(entry.getKey().getName(), entry.getValue());
        }
        Bundle extras = networkExtras.getBundle(NetworkExtras.class.getName());
        return new ParcelData2(6, request.birthday != null ? request.birthday.getTime() : -1L,
                extras != null ? extras : new Bundle(), request.gender == 0 ? -1 : request.gender,
                request.keywords.isEmpty() ? null : new ArrayList<String>(request.keywords),
                request.isTestDevice(context), request.childDirected, false, null, null, request.location, null,
                networkExtras, null,
                request.testDevices.isEmpty() ? null : new ArrayList<String>(request.testDevices), null, null);
    }
}
