package app.core;

import android.content.pm.ApplicationInfo;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * The product's settings that the SDK's statistics read. Written minimal by P07 with the members
 * the URL statistics and the Wi-Fi statistics call; P13 owns it.
 */
public final class ProductConfig {
    private static final ProductConfig instance = new ProductConfig();

    private ProductConfig() {
    }

    public static ProductConfig getInstance() {
        return instance;
    }

    /** Malware link statistics go out only with the user's consent to the network statement. */
    public boolean isOffline() {
        return Utils.isKsnAgreed();
    }

    /** Phishing link statistics go out only with the user's consent to the network statement. */
    public boolean isReportEnabled() {
        return Utils.isKsnAgreed();
    }

    /** A debuggable build of the app. */
    public boolean isDebug() {
        return (KMSApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
