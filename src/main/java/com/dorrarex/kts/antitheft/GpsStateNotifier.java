package com.dorrarex.kts.antitheft;

import android.content.Context;
import android.location.LocationManager;

/**
 * Reads whether the GPS provider is switched on.
 */
public final class GpsStateNotifier {
    private GpsStateNotifier() {
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsSupported(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }
}
