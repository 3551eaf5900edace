/*
 * Declares an abstract SdkLicense base whose context-attach and license-event hooks do nothing,
 * leaving isLicensed to subclasses.
 */
package app.core;

import android.content.Context;

import com.norsavia.license.SdkLicense;

/**
 * Base license implementation.
 */
public abstract class BaseLicense implements SdkLicense {

    public void onContextAttached(Context context) {
    }

    public void onLicenseEvent(ScanState state) {
    }

    public abstract boolean isLicensed();
}
