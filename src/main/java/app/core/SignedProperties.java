package app.core;

import java.util.concurrent.TimeUnit;

/**
 * Settings of the SDK that come with its signed configuration, with the values it ships with:
 * how far off, in metres, a location fix of the satellite and of the network provider may be,
 * and how often the health report goes out.
 */
public final class SignedProperties {
    private static final SignedProperties instance = new SignedProperties();

    private final int gpsAccuracy = 100;
    private final int networkAccuracy = 1000;
    private final long reportInterval = TimeUnit.DAYS.toMillis(1);

    private SignedProperties() {
    }

    public static SignedProperties getInstance() {
        return instance;
    }

    /** Metres a satellite fix may be off. */
    public int getPort() {
        return gpsAccuracy;
    }

    /** Metres a fix of any other provider may be off. */
    public int getRetryCount() {
        return networkAccuracy;
    }

    /** Milliseconds between two health reports. */
    public long getUpdateInterval() {
        return reportInterval;
    }
}
