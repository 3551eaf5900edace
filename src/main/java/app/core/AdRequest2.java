package app.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What a publisher tells about one ad request, as CacheResult.Builder gathered it.
 */
public final class AdRequest2 {
    final Date birthday;
    final int gender;
    final Set<String> keywords;
    final Location location;
    final Set<String> testDevices;
    /** -1 when not said, 1 for a request for a child, 0 when not. */
    final int childDirected;
    final Map<Class<?>, Bundle> networkExtras;

    AdRequest2(CacheResult.Builder builder) {
        this.birthday = builder.birthday;
        this.gender = builder.gender;
        this.keywords = Collections.unmodifiableSet(new HashSet<String>(builder.keywords));
        this.location = builder.location;
        this.testDevices = Collections.unmodifiableSet(new HashSet<String>(builder.testDevices));
        this.childDirected = builder.childDirected;
        this.networkExtras = Collections.unmodifiableMap(new HashMap<Class<?>, Bundle>(builder.networkExtras));
    }

    /** The extras for each ad network, by the class that names the network. */
    public Map<Class<?>, Bundle> toParcel() {
        return networkExtras;
    }

    /** Whether this device is one of the request's test devices. */
    boolean isTestDevice(Context context) {
        return testDevices.contains(AdServiceFactory.getInstance().getAdvertisingId(context));
    }
}
