package app.core;

import android.location.Location;
import android.location.LocationListener;

public interface LocationSource {

    /**
     * Takes a long maxAge and returns a Location.
     */
    Location getLocation(long maxAge);

    void stop();

    /**
     * Asks the providers of the bit set (1 satellite, 2 network) for fixes, which go to the
     * listener; a provider that is off is reported to it at once as disabled.
     */
    void requestUpdates(int providers, LocationListener listener, long minTime, float minDistance,
                        LocationRequestCallback callback);

    /**
     * Ends the request: no more fixes reach the listener.
     */
    void disconnect();
}
