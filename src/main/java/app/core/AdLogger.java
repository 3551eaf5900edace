package app.core;

import android.os.Build;
import android.support.annotation.Keep;

@Keep
public class AdLogger {
    private final PendingRequestList analytics = new PendingRequestList();
    private final ModuleLoader settingsStore = new ModuleLoader();
    private final RequestFactory viewCache = new RequestFactory();
    private final AdFactory cacheManager = new AdFactory();
    private final DeviceInfoHelper requestFactory = new DeviceInfoHelper();
    private final IntentLauncher sessionTracker = new IntentLauncher();
    /**
     * Chosen once, from the SDK level of the running device.
     */
    private final WebViewCompat buildInfo = WebViewCompat.forSdkLevel(Build.VERSION.SDK_INT);
    /**
     * Field initializers run in textual order. requestFactory is declared above, so it is already
     * set here; declaring it below would pass null.
     */
    private final AppController loaderFactory = new AppController(requestFactory);
    private final DataBridgeImpl dataBridge = new DataBridgeImpl();
    private final AppLauncher eventLogger = new AppLauncher();
    private final LooperHolder webViewHolder = new LooperHolder();
    private final ViewFactory viewFactory = new ViewFactory();
    private final PrefsProvider mediaManager = new PrefsProvider();
    private final TemplateMessenger cookieStore = new TemplateMessenger();
    private final ImageLoader imageLoader = new ImageLoader();
    private final ResultCollector appState = new ResultCollector();
    private final NetworkClient networkClient = new NetworkClient();
    private final ContextCache pathResolver = new ContextCache();
    private static AdLogger instance;
    private static final Object lock = new Object();

    /**
     * Instantiates a new ad logger.
     */
    protected AdLogger() {
    }

    static {
        // Installs a default instance when the class is initialized, so getters see null only if
        // setInstance(null) is later called.
        setInstance(new AdLogger());
    }

    /**
     * Gets the request factory.
     *
     * @return the request factory
     */
    public static DeviceInfoHelper getRequestFactory() {
        return getInstance().requestFactory;
    }

    /**
     * Gets the loader factory.
     *
     * @return the loader factory
     */
    public static AppController getLoaderFactory() {
        return getInstance().loaderFactory;
    }

    /**
     * Gets the view cache.
     *
     * @return the view cache
     */
    public static RequestFactory getViewCache() {
        return getInstance().viewCache;
    }

    /**
     * Gets the cache manager.
     *
     * @return the cache manager
     */
    public static AdFactory getCacheManager() {
        return getInstance().cacheManager;
    }

    /**
     * Gets the session tracker.
     *
     * @return the session tracker
     */
    public static IntentLauncher getSessionTracker() {
        return getInstance().sessionTracker;
    }

    /**
     * Gets the web view holder.
     *
     * @return the web view holder
     */
    public static LooperHolder getWebViewHolder() {
        return getInstance().webViewHolder;
    }

    /**
     * Gets the event logger.
     *
     * @return the event logger
     */
    public static AppLauncher getEventLogger() {
        return getInstance().eventLogger;
    }

    /**
     * Gets the settings store.
     *
     * @return the settings store
     */
    public static ModuleLoader getSettingsStore() {
        return getInstance().settingsStore;
    }

    /**
     * Gets the media manager.
     *
     * @return the media manager
     */
    public static PrefsProvider getMediaManager() {
        return getInstance().mediaManager;
    }

    /**
     * Gets the data bridge.
     *
     * @return the data bridge
     */
    public static DataBridgeImpl getDataBridge() {
        return getInstance().dataBridge;
    }

    /**
     * Gets the network client.
     *
     * @return the network client
     */
    public static NetworkClient getNetworkClient() {
        return getInstance().networkClient;
    }

    /**
     * Gets the build info.
     *
     * @return the build info
     */
    public static WebViewCompat getBuildInfo() {
        return getInstance().buildInfo;
    }

    /**
     * Gets the cookie store.
     *
     * @return the cookie store
     */
    public static TemplateMessenger getCookieStore() {
        return getInstance().cookieStore;
    }

    /**
     * Gets the image loader.
     *
     * @return the image loader
     */
    public static ImageLoader getImageLoader() {
        return getInstance().imageLoader;
    }

    /**
     * Gets the app state.
     *
     * @return the app state
     */
    public static ResultCollector getAppState() {
        return getInstance().appState;
    }

    /**
     * Gets the path resolver.
     *
     * @return the path resolver
     */
    public static ContextCache getPathResolver() {
        return getInstance().pathResolver;
    }

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    private static AdLogger getInstance() {
        // The lock makes an instance set on another thread visible here.
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Sets the instance.
     *
     * @param adLogger
     * 		the new instance
     */
    protected static void setInstance(AdLogger adLogger) {
        // Replacing the instance swaps every component at once. References obtained earlier keep
        // pointing at the old components.
        synchronized (lock) {
            instance = adLogger;
        }
    }

    /**
     * Gets the view factory.
     *
     * @return the view factory
     */
    public static ViewFactory getViewFactory() {
        return getInstance().viewFactory;
    }

    /**
     * Gets the analytics.
     *
     * @return the analytics
     */
    public static PendingRequestList getAnalytics() {
        return getInstance().analytics;
    }
}
