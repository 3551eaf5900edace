package com.evvania.kmsshared;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.google.android.c2dm.GcmRegistrationIntentService;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ActivityTracker;
import app.core.AlarmEventFactory;
import app.core.AlarmManagerScheduler;
import com.evvania.hero.R;
import com.norsavia.NorsaVia;

import java.io.IOException;

import app.core.AlarmSchedulerBase;
import app.core.FileServiceStateStorage;
import app.core.AntivirusBaseUpdater;
import app.core.MonitorEventHandler;
import app.core.ThreadCreationListener;
import app.core.BbyMessageController;
import app.core.JobSchedulerScheduler;
import app.core.AntispamSettings;
import app.core.AntiThiefSettings;
import app.core.AntiPhishingSettings;
import app.core.AppContext;
import android.os.Environment;
import com.norsavia.NorsaVia;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.MonitorMode;
import com.evvania.antivirus.NewAppsWatcher;
import app.core.AntivirusController;
import app.core.AppUninstallBlocker;
import app.core.SdkCore;
import app.core.ScanService;
import app.core.ThreadCreationListener;
import app.core.LicenseController;
import app.core.LicenseController2;
import app.core.BlockRuleChecker;
import app.core.CallSmsGuard;
import app.core.ApplicationProvider2;
import app.core.CallBlockerFeature;
import app.core.FeatureManager;
import app.core.FeatureManagerImpl;
import app.core.Holder;
import app.core.LegacyMigration;
import app.core.IpmDatabase;
import app.core.IpmNotificationManager;
import app.core.ReminderDispatcher;
import app.core.StatsSink;
import app.core.PackageFilterReceiver;
import app.core.ArchitectureChecker;
import app.core.ThreadInfoTask;
import app.core.TaskSlots;
import app.core.StatisticsSwitch;
import app.core.CrashReporter;
import app.core.PpcsExceptionHandler;
import app.core.UcpStatusManager;
import app.core.AntiTheftController;
import app.core.AntivirusImpl;
import com.norsavia.antivirus.Antivirus;
import app.core.ScheduleStore;
import app.core.SettingsRegistry;
import app.core.SqliteIpmMessageStore;
import app.core.StatusNotifier;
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
    private volatile int protectionState;
    /** The app's own removal is under way (DeviceAdminActivity's uninstall flow, from the settings). */
    private volatile boolean uninstallFlag;
    /** The package the uninstall flow was opened for. */
    private volatile String targetPackage;
    /** The licence: its state, the listeners to it and the activation. */
    private volatile LicenseController licenseController;
    /** The three slots the licence and portal exchanges run in. */
    private final TaskSlots taskSlots = new TaskSlots();
    /** The discount message controller. */
    private final BbyMessageController bbyController = new BbyMessageController();
    private ScheduleStore scheduleStore;
    private StatsSink messageDispatcher;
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
        // A crash is written to a report on the storage before it ends the process; a configuration
        // or user error is shown to the user instead, and the app starts again.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, new PpcsExceptionHandler()));
        initResources();
        // The app's screens report their starts and stops to analytics.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Settings stored by an older version are brought to the current layout before anything
        // reads them.
        LegacyMigration.applyLegacySettings();
        // The licence is known from the start: the screens and receivers read it at once.
        getLicenseController();
        registerPackageFilter();
        // On a processor the engine has no build for, the user is told and the app ends itself.
        ArchitectureChecker architecture = new ArchitectureChecker(this);
        if (architecture.isUnsupported(this)) {
            architecture.terminateWithMessage(this);
        }
        startSdk();
        // The push token, which the portal's commands need, is fetched at each start; without Play
        // services the registration service books its own retry.
        startService(new Intent(this, GcmRegistrationIntentService.class));
        // Once the setup wizard is done, the start-up runs on its own thread; on a first start the
        // wizard's end runs it (WizardFragment's BackgroundInitTask).
        if (!Utils.isWizardRequired()) {
            new Thread(new ThreadInfoTask(this)).start();
        }
    }

    /**
     * The scanning SDK's start: its data folder, its state store, the bases the app bundles and the
     * system's native library folder. It starts the SDK's service, the engine and its alarms.
     */
    private void startSdk() {
        try {
            NorsaVia.initSafe(this, getDir("sdk", MODE_PRIVATE), new FileServiceStateStorage(this, 3), R.raw.sdk_bases, null);
        } catch (IOException | RuntimeException e) {
            // The SDK's own checks refuse to start without the components and permissions it needs
            // (BootReceiverRegistrar); the app runs on without it.
            android.util.Log.e("KMSApplication", "the SDK did not start", e);
        }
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

    /**
     * The in-product messages' dispatcher: it stores each message and posts or withdraws its
     * notification, and hands what the user did with a message to the message scheduler.
     */
    public synchronized StatsSink getNotificationManager() {
        if (this.messageDispatcher == null) {
            final IpmNotificationManager notifications = new IpmNotificationManager();
            this.messageDispatcher = new ReminderDispatcher(this::getScheduleStore, () -> notifications);
        }
        return this.messageDispatcher;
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
        // Anti-theft runs from the start once it is switched on (the setup wizard does that): its
        // commands, the portal's sync and the SIM watch, which compares the SIM after a restart.
        AntiThiefSettings antiTheft = AppContext.getDataSource();
        if (antiTheft.isEnabled()) {
            antiTheft.start();
        }
        // Privacy protection hides the hidden contacts' calls and SMS from the start.
        AppContext.getProfileStore();
        // Web protection and the SMS link check run from the start when their settings and the
        // licence allow them.
        AntiPhishingSettings webProtection = AppContext.getErrorReporter();
        if (webProtection.isEnabled()) {
            webProtection.start();
        }
        AppContext.getConfigAccess().syncState();
        // The watch bridge's client, through which the status events reach a connected watch.
        UcpManager.init(this);
        // The licence: its state is read from what is stored, and its changes schedule the
        // licence events.
        getLicenseController();
        // The SDK's statistics, the popularity reports among them, go out with the user's consent
        // to the network statement.
        if (Utils.isKsnAgreed()) {
            StatisticsSwitch.enableAll();
        }
        startAntivirus();
        // The status notification: the protection state in the notification bar, kept in step
        // with the scans, the issues and the licence.
        StatusNotifier.registerListeners();
        StatusNotifier.registerWith((LicenseController2) getLicenseController());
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

    /**
     * The rate-us prompt was closed. Closed without a rating, it stored its next time (15 days on),
     * so its event (5) is made again from the stored time, as onSettingsChanged does for the scan
     * and the update.
     */
    public void onRateUsDialogClosed() {
        alarmScheduler.schedule(5);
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

    /**
     * The licence controller, made on first use (screens may ask before the start-up has run);
     * it is set before it reads the stored licence, since that reading asks for it again, and once
     * set it is handed out without the application's lock: the licence's features start threads
     * (the web filter's mode change) that ask for it while the reading waits on their locks.
     */
    public LicenseController getLicenseController() {
        LicenseController existing = this.licenseController;
        if (existing != null) {
            return existing;
        }
        synchronized (this) {
            if (this.licenseController == null) {
                // The timed events (scans, updates, licence checks...) run from one scheduler,
                // made before the licence controller that books its events on it.
                if (alarmScheduler == null) {
                    AlarmEventFactory events = new AlarmEventFactory();
                    alarmScheduler = Build.VERSION.SDK_INT >= 21 ? new JobSchedulerScheduler(this, events) : new AlarmManagerScheduler(this, events);
                }
                LicenseController2 controller = new LicenseController2();
                this.licenseController = controller;
                controller.initialize(alarmScheduler, this, this.taskSlots, true);
                // The rate-us prompt (event 5) is booked at the date TrialSettings keeps, at first
                // 15 days after the first start; that date is stored, so a later start keeps it.
                SettingsRegistry.getTrialSettings().saveAll();
                alarmScheduler.schedule(5);
                // Once the licence is known, the scheduler starts: the JobScheduler variant runs
                // the events that fell due meanwhile (the AlarmManager variant waits for its alarm).
                alarmScheduler.start();
            }
            return this.licenseController;
        }
    }

    /** The discount message controller (scheduler event 13). */
    public BbyMessageController getBbyController() {
        return this.bbyController;
    }

    /** The app's components: the application itself. */
    public static KMSApplication getAppComponent() {
        return getInstance();
    }

    /** The app's services, which the init thread starts: the application's own start-up. */
    public static KMSApplication getServices(KMSApplication application) {
        return application;
    }

    /**
     * The app ends itself (AppTerminator, once the features are off): the real-time protection
     * that initialize() started stops.
     */
    public void shutdown() {
        if (this.initialized) {
            AppContext.getEventHandler().stopMonitor();
        }
    }

    /** The discount message controller, as the app's component that event 13 asks for. */
    public BbyMessageController getBbyMessageController() {
        return this.bbyController;
    }

    /** Starts a bases update asked for by the user or the portal. */
    public void startBasesUpdate() {
        startBasesUpdate(false);
    }

    /**
     * Starts the scheduled bases update in the background; the listener gets the thread it runs
     * on (null when the update slot is busy).
     */
    public void startBasesUpdate(ThreadCreationListener listener) {
        listener.onThreadCreated(startBasesUpdate(true));
    }

    /**
     * The update runs in the task slots' slot 0 (the licence exchanges use 1, the portal's 2);
     * while one runs, another start is refused.
     */
    private Thread startBasesUpdate(boolean background) {
        AtomicBoolean ready = new AtomicBoolean();
        return this.taskSlots.startTask(0, new AntivirusBaseUpdater(false, background, ready, null, null), 1, ready).thread;
    }

    /** Cancels the bases update that runs in slot 0, if any. */
    public void cancelBasesUpdate() {
        this.taskSlots.cancelTask(0);
    }

    public TaskSlots getTaskSlots() {
        return this.taskSlots;
    }

    /** The antivirus engine. */
    public static Antivirus getAntivirus() {
        return AntivirusImpl.getInstance();
    }

    /** The anti-theft controller while anti-theft runs, else null. */
    public static AntiTheftController getAntiTheftController() {
        return AppContext.getDataSource().getStore();
    }

    /** The status of the features that the web portal shows (anti-theft, antivirus, ...). */
    public UcpStatusManager getStatusMonitor() {
        return UcpStatusManager.getInstance();
    }

    public void setUninstallFlag(boolean uninstalling) {
        this.uninstallFlag = uninstalling;
    }

    /**
     * Back on the uninstall screen while the removal it started is under way: the device
     * administrator, which keeps the app from being removed, is to be checked again.
     */
    public boolean shouldRecheckDeviceAdmin() {
        return this.uninstallFlag;
    }

    public void setTargetPackage(String packageName) {
        this.targetPackage = packageName;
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

    /** NewAppsWatcher's receiver is registered (once a process). */
    private static boolean newAppsWatched;

    /**
     * The antivirus, once the SDK has started: its engine on the SDK's bases, the uninstall guard,
     * the handler of what its real-time monitor finds, and the state holder, which turns on the
     * real-time protection of the chosen mode.
     */
    private void startAntivirus() {
        if (!SdkCore.getInstance().isInitDone()) {
            return;
        }
        Antivirus antivirus = getAntivirus();
        try {
            antivirus.initAntivirus(this, NorsaVia.getPathToBases().getPath(), getFilesDir().getPath());
        } catch (IllegalStateException e) {
            KMSLog.error(KMSApplication.class.getSimpleName(), "The antivirus engine did not start", e);
            return;
        }
        AppUninstallBlocker uninstallBlocker = new AppUninstallBlocker(this);
        antivirus.setAppUninstallingHandler(uninstallBlocker);
        antivirus.setMonitorListener(new MonitorEventHandler());
        AntivirusController controller = AppContext.getEventHandler();
        controller.setSettingsProvider(uninstallBlocker);
        controller.start();
        // New apps are counted as objects to scan while real-time protection is off (the watcher
        // counts only then); its receiver is the process's, registered once.
        if (!newAppsWatched) {
            NewAppsWatcher.register(this);
            newAppsWatched = true;
        }
    }

    /**
     * The scheduled scan: a full scan, its thread handed to the listener.
     */
    public void startScan(ThreadCreationListener listener, boolean notify) {
        AntivirusController controller = AppContext.getEventHandler();
        listener.onThreadCreated(ScanService.startScan(getAntivirus().createScanner(), AntivirusScanType.Full.getScanFlag(),
                Environment.getExternalStorageDirectory().getPath(), true, notify, controller.getSettingsProvider()));
    }

    public static void onThreatDetected() {
        getInstance().refreshState();
    }

    public static void onThreatFound() {
        getInstance().refreshState();
    }

    /**
     * The protection state: 0 when nothing needs the user, 2 while found threats wait for an
     * action, 3 while real-time protection is off.
     */
    public synchronized void refreshState() {
        protectionState = ScanService.getProgress() > 0 ? 2 : AppContext.getEventHandler().getMode() == MonitorMode.Disabled ? 3 : 0;
    }

    public int getProtectionState() {
        return protectionState;
    }
}
