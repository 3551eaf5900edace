package com.evvania.kmsshared;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;

import app.core.AlarmSchedulerBase;
import app.core.AntispamSettings;
import app.core.AppContext;
import app.core.BlockRuleChecker;
import app.core.CallSmsGuard;
import app.core.ApplicationProvider2;
import app.core.CallBlockerFeature;
import app.core.FeatureManager;
import app.core.FeatureManagerImpl;
import app.core.Holder;
import app.core.LegacyMigration;
import app.core.IpmDatabase;
import app.core.PackageFilterReceiver;
import app.core.ScheduleStore;
import app.core.SettingsRegistry;
import app.core.SqliteIpmMessageStore;
import app.core.StatusProbe;
import app.core.UcpManager;

/**
 * The application. onCreate publishes it through the static fields that the rest of the code
 * reads; initialize() runs the start-up that the entry points (activities, receivers, alarms and
 * jobs) ask for lazily, once.
 */
public class KMSApplication extends Application implements ApplicationProvider2 {
    public static Application instance;
    public static Application application;
    public static Context appContext;
    public static Context context;
    public static Context sAppContext;
    public static Context sContext;
    public static Resources sStrings;
    public static Resources stringResources;
    public static Resources textResources;
    public static Resources resourceProvider;
    /** Runs the scheduled events: an AlarmManager or a JobScheduler variant. */
    public static AlarmSchedulerBase alarmScheduler;
    /**
     * The legacy licence key that the key store loads when the licence starts. The app keeps
     * none, so the store starts with no key.
     */
    public static byte[] licenseBuffer = new byte[0];

    private volatile boolean initialized;
    private ScheduleStore scheduleStore;
    private FeatureManager featureManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        appContext = this;
        context = this;
        sAppContext = this;
        sContext = this;
        initResources();
        // Settings stored by an older version are brought to the current layout before anything
        // reads them.
        LegacyMigration.applyLegacySettings();
        registerPackageFilter();
    }

    /**
     * Answers the system's question whether this application's package may be restarted, which it
     * asks other apps by an ordered broadcast before one of them stops a package.
     */
    private void registerPackageFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_QUERY_PACKAGE_RESTART);
        filter.addDataScheme("package");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        registerReceiver(new PackageFilterReceiver(this), filter);
    }

    /**
     * The in-product messages and the times they are shown at, kept in the app's message
     * database, which is opened on the first call.
     */
    public synchronized ScheduleStore getScheduleStore() {
        if (this.scheduleStore == null) {
            IpmDatabase database = IpmDatabase.getInstance();
            database.initialize(this);
            this.scheduleStore = new SqliteIpmMessageStore(database);
        }
        return this.scheduleStore;
    }

    /** The registry of the app's switchable features; they get the application from it. */
    public synchronized FeatureManager getFeatureManager() {
        if (this.featureManager == null) {
            this.featureManager = new FeatureManagerImpl(this);
            this.featureManager.register(CallBlockerFeature.class);
        }
        return this.featureManager;
    }

    @Override
    public Application getApplication() {
        return this;
    }

    public static KMSApplication getInstance() {
        return (KMSApplication) instance;
    }

    public static Context getContext() {
        return appContext;
    }

    /** The browsers as the web filter last looked them up. */
    public static BrowsersIndexInfo getBrowsersIndexInfo() {
        return BrowsersIndexInfo.getInstance(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The resource fields follow the configuration, so they are read again after a locale change.
     */
    public static void initResources() {
        Resources resources = instance.getResources();
        sStrings = resources;
        stringResources = resources;
        textResources = resources;
        resourceProvider = resources;
    }

    public synchronized void initialize() {
        if (this.initialized) {
            return;
        }
        // The call and SMS filter runs from the start whenever a filter mode is set.
        AntispamSettings antispam = AppContext.getViewModelFactory();
        if (antispam.isEnabled()) {
            antispam.start();
        }
        // Privacy protection hides the hidden contacts' calls and SMS from the start.
        AppContext.getProfileStore();
        // The watch bridge's client, through which the status events reach a connected watch.
        UcpManager.init(this);
        this.initialized = true;
        AppContext.getEventBus().publish(new ClassicEntry(AppEvent.Initialized));
    }

    /**
     * The secret code was entered: unless the screen that asked for it only checks it, the app
     * goes on to its main screen.
     */
    public void onSecretCodeAccepted(boolean finishOnSuccess) {
        if (!finishOnSuccess) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * The scan or update schedule was saved: the periodic scan (event 0) and update (event 1) are
     * made again from the stored schedule.
     */
    public void onSettingsChanged() {
        alarmScheduler.schedule(0);
        alarmScheduler.schedule(1);
    }

    /** The call and SMS filter's block and allow lists, which a number is checked against. */
    public BlockRuleChecker getBlockRuleChecker() {
        return AppContext.getViewModelFactory().getStatus();
    }

    /** The call and SMS guard, which follows the phone's service state for its handlers. */
    public CallSmsGuard getServiceController() {
        return AppContext.getSessionInfo();
    }

    /** Attaches a probe to the phone's service state; the guard is made on demand, so at once. */
    public void registerStateListener(StatusProbe probe) {
        probe.isActive();
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Ready means started up: initialize() has run to its end.
     */
    public static boolean isReady() {
        KMSApplication app = getInstance();
        return app != null && app.isInitialized();
    }

    /** The portal authorization the app holds: the device is signed in to the portal under an account. */
    public static boolean hasActiveAuthorizationData() {
        return SettingsRegistry.getUndenarySettings().isSignedIn();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** What the application tells the bus about itself. */
    public enum AppEvent {
        /** initialize() has run to its end. */
        Initialized
    }

    /** The application's event on the bus; its type says what happened. */
    public static class ClassicEntry extends Holder<AppEvent> {
        public ClassicEntry(AppEvent type) {
            super(type);
        }
    }
}
