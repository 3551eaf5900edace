package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The analytics code's context: one per application context, made on the first call. It holds
 * the log, the configuration, the worker, the stored analytics state, the dispatch alarm and the
 * backend, which it starts.
 */
public class HostContext {
    private static volatile HostContext instance;
    private final Context context;
    private final HitCallbacks hitCallbacks;
    private final AnalyticsConfig config;
    private final Dispatcher dispatcher;
    private final CommentaryRecord delayConfig;
    private PreferenceCache tracker;
    private SessionState sessionState;
    private TrackerController backend;
    private AppIdentity appIdentity;
    private ReportManager reportManager;
    private ValueCache cache;
    private TitleBinder stateHolder;
    private DeviceSettings deviceSettings;

    private HostContext(Context context) {
        this.context = context;
        this.hitCallbacks = new HitCallbacks("Analytics");
        this.config = new AnalyticsConfig(context);
        this.dispatcher = new Dispatcher();
        this.delayConfig = new CommentaryRecord();
    }

    private void start() {
        this.tracker = new PreferenceCache(this);
        this.tracker.startCheck();
        this.sessionState = new SessionState(this);
        this.sessionState.startCheck();
        this.appIdentity = new AppIdentity(this);
        this.appIdentity.startCheck();
        this.backend = new TrackerController(this);
        this.backend.start();
    }

    public static HostContext getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Context application = context.getApplicationContext();
        HostContext current = instance;
        if (current == null || current.context != application) {
            synchronized (HostContext.class) {
                current = instance;
                if (current == null || current.context != application) {
                    current = new HostContext(application);
                    current.start();
                    instance = current;
                }
            }
        }
        return current;
    }

    public Context getContext() {
        return this.context;
    }

    /** The clock that the analytics code times its work by. */
    public DataBridgeImpl getClock() {
        return DataBridgeImpl.getInstance();
    }

    public HitCallbacks getHitCallbacks() {
        return this.hitCallbacks;
    }

    public AnalyticsConfig getConfig() {
        return this.config;
    }

    public Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    public void checkThread() {
        Dispatcher.assertOnWorker();
    }

    public PreferenceCache getTracker() {
        return this.tracker;
    }

    public SessionState getSessionState() {
        return this.sessionState;
    }

    /** The app's own analytics settings; the app ships no XML configuration for them. */
    public CommentaryRecord getDelayConfig() {
        return this.delayConfig;
    }

    /**
     * The app's fields that every hit carries: its label as name, version name as region,
     * package as company and installer as city (empty where the package manager has none).
     */
    public Profile getProvider() {
        Profile app = new Profile();
        PackageManager manager = this.context.getPackageManager();
        String packageName = this.context.getPackageName();
        app.setCompany(packageName);
        app.setName(String.valueOf(this.context.getApplicationInfo().loadLabel(manager)));
        try {
            app.setRegion(manager.getPackageInfo(packageName, 0).versionName);
            app.setCity(manager.getInstallerPackageName(packageName));
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            this.hitCallbacks.logError("Package info not found", packageName);
        }
        return app;
    }

    public synchronized ReportManager getReportManager() {
        if (this.reportManager == null) {
            this.reportManager = new ReportManager(this);
        }
        return this.reportManager;
    }

    /** The device's advertising id, as the trackers read it. */
    public synchronized ValueCache getCache() {
        if (this.cache == null) {
            this.cache = new ValueCache(this);
            this.cache.startCheck();
        }
        return this.cache;
    }

    /** The app's fields that the trackers' hits carry. */
    public synchronized TitleBinder getStateHolder() {
        if (this.stateHolder == null) {
            this.stateHolder = new TitleBinder(this);
            this.stateHolder.startCheck();
        }
        return this.stateHolder;
    }

    public synchronized DeviceSettings getSettings() {
        if (this.deviceSettings == null) {
            this.deviceSettings = new DeviceSettings(this.context);
        }
        return this.deviceSettings;
    }

    public AppIdentity getAppIdentity() {
        return this.appIdentity;
    }

    /** Where install campaigns go. */
    public TrackerController getCampaignDispatcher() {
        return this.backend;
    }
}
