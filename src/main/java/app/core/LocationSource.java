package app.core;

import android.location.Location;

public interface LocationSource {

    /**
     * Takes a long maxAge and returns a Location.
     */
    Location getLocation(long maxAge);

    void stop();
}
