package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The location source of the platform's LocationManager.
 */
final class SystemLocationSource implements LocationSource {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private LocationListener listener;
    private LocationRequestCallback callback;

    SystemLocationSource(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Location getLocation(long maxAge) {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest != null && System.currentTimeMillis() - newest.getTime() <= maxAge ? newest : null;
    }

    @Override
    public void stop() {
        disconnect();
    }

    @Override
    public synchronized void requestUpdates(int providers, LocationListener listener, long minTime, float minDistance,
                                            LocationRequestCallback callback) {
        this.listener = listener;
        this.callback = callback;
        for (int i = 0; i < PROVIDERS.length; i++) {
            if ((providers & (1 << i)) == 0) {
                continue;
            }
            if (manager.isProviderEnabled(PROVIDERS[i])) {
                manager.requestLocationUpdates(PROVIDERS[i], minTime, minDistance, listener, Looper.getMainLooper());
            } else {
                listener.onProviderDisabled(PROVIDERS[i]);
            }
        }
    }

    @Override
    public synchronized void disconnect() {
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
            callback.release();
        }
    }
}
