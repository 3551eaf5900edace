package app.core;

import android.content.pm.PackageManager;

import com.evvania.kmsshared.KMSApplication;

/**
 * What the device can do as a phone.
 */
public final class PhoneCapability {
    private PhoneCapability() {
    }

    /**
     * The device can place calls and send SMS.
     */
    public static boolean hasPhone() {
        return KMSApplication.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Purchases can go through the device's app store: the store's application is installed.
     */
    public static boolean isEnabled() {
        try {
            KMSApplication.appContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The device has no touch screen, so its screens are driven by keys and use their high-contrast
     * look.
     */
    public static boolean isSimulated() {
        return !KMSApplication.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
