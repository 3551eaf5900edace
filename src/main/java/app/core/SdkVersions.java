/*
 * Static checks of the running Android API level against levels 17 and 20.
 */
package app.core;

import android.os.Build;

public final class SdkVersions {

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isKitKatWatchOrLater() {
        return Build.VERSION.SDK_INT >= 20;
    }

}
