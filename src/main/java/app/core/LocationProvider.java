package app.core;

import android.location.LocationListener;

/**
 * Runs location updates from a set of providers (bit 1 and bit 2) until stopped.
 */
public interface LocationProvider {
    boolean start4(int providers, LocationListener listener, int minTimePeriod, int minDistancePeriod, LocationCallback callback);

    void stop();
}
