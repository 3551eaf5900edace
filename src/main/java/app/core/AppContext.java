package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvania.kmsshared.KMSApplication;

/**
 * The static service locator: each getter hands out the one instance of a service, created on
 * first use.
 */
public final class AppContext {
    private static EventBus eventBus;
    private static Handler mainHandler;
    private static AppTheme theme;
    private static TypefaceCache typefaces;
    private static CallSmsGuard callSmsGuard;
    private static AntispamSettings antispamSettings;
    private static LicenseStatus2 licenseChecker;
    private static IssueController issues;
    private static AntiPhishingSettings antiPhishing;
    private static SmsComponent smsAntiPhishing;
    private static AntiThiefSettings antiTheft;
    private static AntivirusController antivirusMonitor;
    private static ConfigStore config;
    private static PrivacyProtectionSettings privacyProtection;

    private AppContext() {
    }

    /**
     * Events reach their handlers on the bus's own threads, not inside the publisher's call: an
     * issue change's handlers read the registry that IssueController stores once the change is made.
     */
    public static synchronized EventBus getEventBus() {
        if (eventBus == null) {
            eventBus = new AsyncEventBus(new EventBusImpl());
        }
        return eventBus;
    }

    public static Application getApplication() {
        return KMSApplication.instance;
    }

    public static Context getContext() {
        return KMSApplication.appContext;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized AppTheme getTheme() {
        if (theme == null) {
            theme = new AppTheme();
        }
        return theme;
    }

    /** The fonts the screens use, loaded from the assets' fonts folder. */
    public static synchronized TypefaceCache getAnalytics() {
        if (typefaces == null) {
            typefaces = new TypefaceCache(getContext(), "fonts");
        }
        return typefaces;
    }

    /** The watch over calls and SMS that the call filter, anti-theft and SMS checks listen to. */
    public static synchronized CallSmsGuard getSessionInfo() {
        if (callSmsGuard == null) {
            callSmsGuard = new CallSmsGuard(getContext());
        }
        return callSmsGuard;
    }

    /** The app's configuration: server addresses and switches. */
    public static synchronized ConfigStore getConfigStore() {
        if (config == null) {
            config = new ConfigStore();
        }
        return config;
    }

    /** The call and SMS filter's settings and component. */
    public static synchronized AntispamSettings getViewModelFactory() {
        if (antispamSettings == null) {
            antispamSettings = new AntispamSettingsImpl();
        }
        return antispamSettings;
    }

    /**
     * The privacy protection component (hidden contacts, their calls and SMS), started: its hider
     * watches the calls and SMS from then on.
     */
    public static synchronized PrivacyProtectionSettings getProfileStore() {
        if (privacyProtection == null) {
            privacyProtection = new PrivacyProtectionManager();
            if (privacyProtection.isSupported()) {
                privacyProtection.start();
            }
        }
        return privacyProtection;
    }

    /** The product as this build ships it (name, version, partner distribution). */
    public static AssetLoader getAssetLoader() {
        return new AssetLoader();
    }

    /** The licence checks: what the licence allows, and its renewal with the server. */
    public static synchronized LicenseStatus2 getLicenseChecker() {
        if (licenseChecker == null) {
            licenseChecker = new LicenseChecker();
        }
        return licenseChecker;
    }

    /**
     * The issues the app currently has (databases out of date, licence expiring...). They are
     * kept from the events the components publish, so the registry listens from its creation on.
     */
    public static synchronized IssueSource getNetworkMonitor() {
        if (issues == null) {
            issues = new IssueController();
            issues.dispatchEvent(getEventBus());
        }
        return issues;
    }

    /** Web protection: the anti-phishing filter for the browsers. */
    public static synchronized AntiPhishingSettings getErrorReporter() {
        if (antiPhishing == null) {
            antiPhishing = new WebFilterManager2();
        }
        return antiPhishing;
    }

    /** The SMS anti-phishing component. */
    public static synchronized SmsComponent getConfigAccess() {
        if (smsAntiPhishing == null) {
            smsAntiPhishing = new SmsComponentImpl();
        }
        return smsAntiPhishing;
    }

    /** The antivirus monitor: real-time protection of new apps and files. */
    public static synchronized AntivirusController getEventHandler() {
        if (antivirusMonitor == null) {
            antivirusMonitor = new AntivirusMonitorManager();
            antivirusMonitor.setCallback(getEventBus());
            ScanService.addListener(new ScanEventBridge(getEventBus()));
        }
        return antivirusMonitor;
    }

    /** Anti-theft: its switches and state. */
    public static synchronized AntiThiefSettings getDataSource() {
        if (antiTheft == null) {
            antiTheft = new AntiThiefSettingsImpl();
        }
        return antiTheft;
    }
}
