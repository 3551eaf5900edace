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

    /** The build number of the app: its version code. */
    public int getBuildNumber() {
        try {
            android.content.Context context = KMSApplication.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** How long the cloud reputation cache is kept before its clean-up is due. */
    public long getCacheDuration() {
        return DAY;
    }

    /** How long past due the cache's clean-up may wait for the network. */
    public long getGracePeriod() {
        return DAY;
    }

    /** The verbose configuration (application control's package step): debuggable builds. */
    public boolean isVerbose() {
        return isDebug();
    }

    private volatile String dataPath;

    /** Set by the SDK's start with the SDK's data folder. */
    public static void init(String dataPath) {
        instance.dataPath = dataPath;
    }

    /**
     * The cloud server the SDK's cloud services ask: the setting {@code cloud.server} (a system
     * property), null when none is set.
     */
    public String getServerUrl() {
        return System.getProperty("cloud.server");
    }

    /**
     * The SDK guards its own process: it takes the process's uncaught exceptions for its crash
     * reports, and runs the health check while protection is on.
     */
    public boolean isStrict() {
        return true;
    }

    /** The engine's optional parts (option bits 1, 2, 4, 16 and 32): the product asks for none. */
    public boolean hasEngineFlag1() {
        return false;
    }

    public boolean hasEngineFlag2() {
        return false;
    }

    public boolean hasEngineFlag4() {
        return false;
    }

    public boolean hasEngineFlag10() {
        return false;
    }

    public boolean hasEngineFlag20() {
        return false;
    }

    /** The engine's feature bits: none beyond the defaults. */
    public long getEngineSetting() {
        return 0L;
    }

    /** The engine's tracking is off without the user's consent to the network statement. */
    public boolean getScanSetting() {
        return !Utils.isKsnAgreed();
    }

    /** The engine asks the cloud only with the user's consent to the network statement. */
    public boolean getCloudSetting() {
        return Utils.isKsnAgreed();
    }

    /** The engine keeps its detection log in debuggable builds. */
    public boolean getUpdateSetting() {
        return isDebug();
    }

    /** The update servers the bases are fetched from: the setting {@code updater.server}. */
    public String getRegion() {
        return System.getProperty("updater.server", "");
    }
}
