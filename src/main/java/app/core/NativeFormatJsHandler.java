package app.core;

import com.google.android.gms.ads.internal.formats.zzf;

import java.util.Map;

/**
 * Hands an asset event that the ad's page reports to the app's handler for the ad's template.
 */
class NativeFormatJsHandler implements ResponseHandler3 {
    private final NativeAdLoadTask task;
    private final zzf ad;

    NativeFormatJsHandler(NativeAdLoadTask task, zzf ad) {
        this.task = task;
        this.ad = ad;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        task.dispatchAssetEvent(ad, params.get("asset"));
    }
}
