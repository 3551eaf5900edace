package app.core;

import android.content.Context;
import android.os.Bundle;

/**
 * What the ad code asks of a network adapter for native ads and interstitials: to load one, and
 * to show the interstitial (onDestroy2).
 */
public interface PluginHost {
    void onInitialize(Context context, ResultHolder listener, Bundle serverParameters, Settings2 request, Bundle extras);

    void onInitialize(Context context, AdEventListener2 listener, Bundle serverParameters, AdListener request, Bundle extras);

    void onDestroy2();
}
