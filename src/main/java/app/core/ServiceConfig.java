package app.core;

/**
 * Service configuration and state management.
 */
public final class ServiceConfig {

    private static volatile String cachedKey;

    private static volatile int cachedLevel = -1;

    private static volatile boolean enabled = true;

    /**
     * Get service level (cached).
     */
    public static int getLevel() {
        // -1 means not loaded yet. setKey stores 0, so after it the level is never loaded again
        // and stays 0.
        if (cachedLevel == -1) {
            cachedLevel = FeatureFlags4.getInstance().getBuildNumber();
        }
        return cachedLevel;
    }

    /**
     * Passes the given value to SdkCore as the process name.
     */
    public static void recordEvent(String event) {
        SdkCore.getInstance().setProcessName(event);
    }

    /**
     * Get service key.
     * Thread-safe lazy initialization.
     */
    public static synchronized String getKey() {
        // Loaded under the class lock. A null result leaves it to be loaded again on the next
        // call. setKey does not take the lock.
        if (cachedKey == null) {
            cachedKey = VersionInfo2.getVersionName();
        }
        return cachedKey;
    }

    /**
     * Set service key.
     */
    public static void setKey(String key) {
        cachedLevel = 0;
        cachedKey = key;
    }

    /**
     * Passes the SDK environment value to SdkCore as the process name.
     */
    public static void reportStatus() {
        SdkCore.getInstance().setProcessName(SdkEnvironment.getInstance());
    }
}
