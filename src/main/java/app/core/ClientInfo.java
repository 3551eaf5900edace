package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The client application the SDK runs in, as the SDK names it to its cloud services: its package
 * name and its version name.
 */
public final class ClientInfo {
    private ClientInfo() {
    }

    public static String getApplicationId() {
        return SdkCore.getInstance().getAppContext().getPackageName();
    }

    /** The empty string when the package cannot be read. */
    public static String getApplicationVersion() {
        Context context = SdkCore.getInstance().getAppContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
