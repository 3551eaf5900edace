package app.core;

import android.location.Location;

/**
 * Follows one location request: onTimeout when the request starts running (it arms the time
 * limit), tryComplete once the updates stop (false keeps the request waiting for another try), and
 * each fix.
 */
public interface LocationCallback {
    void onTimeout();

    boolean tryComplete();

    void onLocation(Location location);
}
