package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Play-services version codes: the thousands and above give the release, the hundreds digit the
 * kind of device the build is for (3 for a watch).
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** The release part of a version code; -1 stays -1. */
    public static int normalizeVersion(int versionCode) {
        return versionCode == -1 ? -1 : versionCode / 1000;
    }

    /** Whether the version code is of a build for watches. */
    public static boolean isKnownVersion(int versionCode) {
        return versionCode % 1000 / 100 == 3;
    }

    public static boolean isWearDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
