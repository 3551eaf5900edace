package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.zzi;
import com.google.android.gms.internal.zzel;

/**
 * Makes the builder of native ad loaders of this process.
 */
final class AdsClientLoader {
    private AdsClientLoader() {
    }

    static zzq createAdClient(Context context, String adUnitId, zzel adapterCreator) {
        return new zzi.Builder(context, adUnitId, adapterCreator, AdServices.getVersionInfo());
    }
}
