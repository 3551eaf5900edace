package app.core;

import android.location.Location;

/**
 * Told once how a location search ended.
 */
public interface LocationResultListener {
    void onLocation(Location location);

    void onFailure(String reason);
}
