package app.core;

import android.content.pm.ApplicationInfo;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.concurrent.TimeUnit;

/**
 * The product's settings that the SDK's statistics and its periodic tasks read. The statistics go
 * out only with the user's consent to the network statement; the periodic tasks run once a day.
 */
public final class ProductConfig {
    private static final ProductConfig instance = new ProductConfig();
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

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

    /** Firmware statistics go out only with the user's consent to the network statement. */
    public boolean isFirmwareStatisticsEnabled() {
        return Utils.isKsnAgreed();
    }

    /** How long after the first start the firmware statistics wait. */
    public long getExpiryMillis() {
        return DAY;
    }

    /** The protection check is scheduled to repeat. */
    public boolean isAutoRenew() {
        return true;
    }

    /** The period of the protection check. */
    public long getDelayMillis() {
        return DAY;
    }

    /** The time between two popularity checks of one app. */
    public long getTimeout() {
        return DAY;
    }

    /** The time between two statistics reports of the plugins. */
    public long getStartTime() {
        return DAY;
    }
}
