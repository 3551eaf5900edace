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
}
