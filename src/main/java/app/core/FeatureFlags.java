package app.core;

import android.os.Build;

/**
 * Which platform features the device's Android version has.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Themed alert dialogs (android:alertDialogTheme). */
    public static boolean isAlertThemeEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Platform fragments (Activity.getFragmentManager). */
    public static boolean isFragmentSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Activity lifecycle callbacks, which the screen text monitor needs. */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** Activity.isDestroyed, which the overlay popup needs. */
    public static boolean isOverlaySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** Application restrictions (UserManager.getApplicationRestrictions). */
    public static boolean isRestrictionsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** Work sources that name the package of each uid (WorkSource.add(int, String), getName). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** AppOpsManager.checkPackage. */
    public static boolean isAppOpsEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** PackageInstaller sessions. */
    public static boolean isInstallerEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A network security policy that may forbid cleartext traffic. */
    public static boolean isCleartextRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Windows that draw over other content are restricted. */
    public static boolean isOverlayRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
