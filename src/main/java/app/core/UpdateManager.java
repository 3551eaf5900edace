/*
 * Holds process-wide update state in static fields, namely the last UpdateInfo set and a current
 * version string, and forwards three-string update requests to UpdaterImpl. The getters return
 * whatever was last set, or null before any setter call. UpdateInfo is an immutable holder of a
 * version code, a version name and a change-log text.
 */
package app.core;

import com.norsavia.updater.UpdaterImpl;

/**
 * Manager for SDK update operations.
 */
public final class UpdateManager {

    /**
     * Both fields are volatile, so a value set on one thread is seen by getters on other threads.
     */
    private static volatile UpdateInfo updateInfo;
    private static volatile String currentVersion;

    /**
     * Get current update information.
     */
    public static UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Get current version.
     */
    public static String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Set current version.
     */
    public static void setCurrentVersion(String version) {
        currentVersion = version;
    }

    /**
     * Forwards the three values to UpdaterImpl.
     */
    public static void applyUpdate(String param1, String param2, String param3) {
        UpdaterImpl.難經本義(param1, param2, param3);
    }

    /**
     * Set update info.
     */
    public static void setUpdateInfo(UpdateInfo info) {
        updateInfo = info;
    }

    /**
     * Update information container.
     */
    public static final class UpdateInfo {
        /**
         * These are set only in the constructor and never change afterwards.
         */
        private final int code;
        private final String version;
        private final String description;

        public UpdateInfo(int code, String version, String description) {
            this.code = code;
            this.version = version;
            this.description = description;
        }

        public String getVersionName() {
            return version;
        }

        public int getVersionCode() {
            return code;
        }

        public String getChangeLog() {
            return description;
        }
    }
}
