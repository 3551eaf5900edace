package app.core;

import android.location.Location;

/**
 * The side of a location request that a location source answers: the accepted fix, a request
 * given up, and the end of the request.
 */
interface LocationRequestCallback {
    boolean cancelRequest();

    void release();

    void deliverLocation(Location location);
}
