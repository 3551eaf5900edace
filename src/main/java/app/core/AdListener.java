package app.core;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/**
 * What a mediated ad request tells the network adapter about the user and the request.
 */
public interface AdListener {
    Date getBirthday();

    int getGender();

    Set<String> getKeywords();

    Location getLocation();

    /** -1 when not said, 1 when the request is for a child, 0 when not. */
    int getChildDirected();

    boolean isAdvertisingIdAllowed();
}
