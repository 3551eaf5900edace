package app.core;

import android.os.SystemClock;

/**
 * The ad code's clock and version.
 */
public class DataBridgeImpl {
    /** The version of the ad code, as NativeAdCreator gives it to the ad service. */
    static final int SDK_VERSION = 8115000;
    private static final DataBridgeImpl INSTANCE = new DataBridgeImpl();

    public static DataBridgeImpl getInstance() {
        return INSTANCE;
    }

    /** Wall-clock time in ms since the epoch. */
    public long now() {
        return System.currentTimeMillis();
    }

    /** Time since boot in ms. */
    public long uptime() {
        return SystemClock.elapsedRealtime();
    }

    public String getSdkVersion() {
        return String.valueOf(SDK_VERSION);
    }
}
