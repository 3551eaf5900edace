/*
 * Process-wide singleton that brings up the SDK and then serves its shared objects. init runs with
 * the app context and loads native libraries, restores or seeds stored settings, and installs
 * bases. It then configures the service locator with proxy and server details, in strict mode
 * installs itself as the default uncaught-exception handler, and starts the engine once. Finally
 * it loads plugins, marks itself initialized and tells listeners. checkReady and getAccessibility,
 * and so setEnabled, throw until that flag is set. The strings it needs are rebuilt at run time by
 * decode from a byte table.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;
import com.norsavia.AlarmReceiver;
import com.norsavia.ProxyAuthRequestListener;
import com.norsavia.SdkInitEvent;
import com.norsavia.SdkService;
import com.norsavia.accessibility.Accessibility;
import com.norsavia.antivirus.impl.EngineStarter;
import com.norsavia.healthcare.UncaughtExceptionHandlerImpl;
import com.norsavia.impl.NetworkStateNotifier;
import com.norsavia.impl.ProxyAuth;
import com.norsavia.impl.ProxyData;
import com.norsavia.plugins.PluginManager;
import com.norsavia.plugins.impl.PluginManagerImpl;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.shared.SdkUtils;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.updater.TargetInfoHelper;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkCore extends UncaughtExceptionHandlerImpl {
    private Accessibility accessibility;
    private NetworkStateNotifier networkStateNotifier;
    private File dataDir;
    private ProxyWatcher systemProxy;
    private final List<InitListener> initListeners;
    /**
     * Static, so the engine start in init happens only while it is clear; getInstance clears it
     * only when it creates the singleton.
     */
    private static volatile boolean engineStarted;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkCore instance;
    private final SdkOptions sdkOptions;
    /**
     * When non-null, init uses it instead of the configured server URL.
     */
    private String customServerUrl;
    private Context context;
    private static final byte[] encodedStrings = {107, 73, 8, 64, -10, -10, -1, -4, 5, 10, -23, 8, 4, -20, 10, -2, 12, -10, 40, -76, -13, 80, -81, -4, -8, 81, -76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2, -25, -24, 32, -20, -10, 58, -62, -8, 2, -14, 30, -17, -8, -2, 58, -4, 6, -80, -11, -1, -4, 81, -69, -6, 66, -70, -1, -14, -3, 4, -2, 65, -69, -6, -4, -12, -6, 10, 66, -70, -1, -14, -3, 0, -8, 4, 68, -76, -13, 29, -20, -10, 39, -55, -2, 2, 26, -22, -17, -4, 16, -20, -5, 44, -44, 10, -4, -13, 4, -2, 57, -4, -18, -3, 14, -23, 11, -16, -7, 10, 3, -5, -17, -4, 10, -25, -3, 9, 2, 3, -6, -2, -12, 8, -5, -1, -11, 1, -8, -4, -22, 15, -37, 10, -10, -6, 4, 3, 9, 12, -10, -23, 27, -48, 7, -17, 0, 3, 2};
    private static int stringKey = 102;
    /**
     * Set true near the end of init, before listeners are told, so their callbacks already see
     * isInitDone as true.
     */
    private final AtomicBoolean initialized;
    /**
     * Guards onSettingsReady so its start-up work runs only on the first call.
     */
    private boolean settingsApplied;
    private final ProxyAuth proxyAuth;
    private static final String TAG = SdkCore.class.getSimpleName();
    /**
     * Throws before init; otherwise returns the stored flag that setEnabled compares with the
     * requested state.
     */
    private boolean checkReady() {
        boolean enabled;
        if(!this.initialized.get()) {
            throw new IllegalStateException(decode(encodedStrings[39], encodedStrings[39] | 67, encodedStrings[33]));
        }
        else {
            enabled = SdkEnvironment.getInstance().isBlocked();
        }

        return enabled;
    }

    public static String getProductName() {
        return decode(encodedStrings[39], encodedStrings[33], encodedStrings[33] | 52);
    }

    private void initLogging() {
        // Relies on NativeLibrary.init having set the library directory first; the three libraries
        // load in this order before the loggers are set up.
        NativeLibrary.NativeLoader loader = NativeLibrary.getLoader();
        loader.loadLibrary(decode(encodedStrings[12], encodedStrings[12] | 128, 60));
        loader.loadLibrary(decode(encodedStrings[33], encodedStrings[97], encodedStrings[61]));
        loader.loadLibrary(decode(encodedStrings[9], encodedStrings[149], 61));
        SdkUtils.initLoggers("", "");
    }

    public static SdkCore getInstance() {
        // The unsynchronized first check skips locking once the instance exists; the second check
        // stops two threads that both saw null from each creating one.
        if(instance == null) {
            synchronized(SdkCore.class) {
                if(instance == null) {
                    instance = new SdkCore();
                    SdkCore.engineStarted = false;
                }
            }
        }

        return instance;
    }

    public static String getBuildName() {
        return decode(-encodedStrings[90], encodedStrings[9], -encodedStrings[43]);
    }

    public void onSettingsReady(ScanState settings) {
        if(!this.settingsApplied) {
            ComponentRegistry.getInstance(this.context);
            PreferenceMigrator.startIfEnabled();
            ProductConfig config = ProductConfig.getInstance();
            // Protection starts only when auto-renew is on, and the healthcare scheduler only in
            // strict mode with the stored flag set.
            if(config.isAutoRenew()) {
                ProtectionStarter.start(this.context, settings);
            }

            if(config.isStrict() && settings.isBlocked()) {
                HealthcareScheduler.getInstance(this.context, settings);
            }

            TelemetryStarter.start(this.context);
            this.settingsApplied = true;
        }
    }

    public SdkOptions getSdkOptions() {
        return this.sdkOptions;
    }

    public ProxyAuth getProxyAuth() {
        return this.proxyAuth;
    }

    public void setProxyAuthListener(ProxyAuthRequestListener listener) {
        this.proxyAuth.setListener(listener);
    }

    public String getLicenseKey() {
        return SdkEnvironment.getInstance().getAddress();
    }

    public Accessibility getAccessibility() {
        // Built on the first call after init and reused afterward.
        if(!this.isInitDone()) {
            throw new IllegalStateException(decode(-encodedStrings[38], (-encodedStrings[38]) | 96, stringKey >>> 1));
        }
        else {
            if(this.accessibility == null) {
                this.accessibility = new AccessibilityImpl(this.context);
            }

            return this.accessibility;
        }
    }

    public Context getAppContext() {
        return this.context;
    }

    public File getDataDir() {
        return this.dataDir;
    }

    public void addInitListener(InitListener listener) {
        // Null listeners are dropped. A listener added after init misses the NativeInited event,
        // since it is dispatched only from init.
        if(listener != null) {
            this.initListeners.add(listener);
        }
    }

    public boolean isInitDone() {
        return this.initialized.get();
    }

    public void setProxyCredentials(String user, String password) {
        this.proxyAuth.provideCredentials(user, password);
    }

    public void setProcessName(String value) {
        // Takes effect only if called before init, which reads the field when configuring
        // ServiceLocator.
        this.customServerUrl = value;
    }

    public PluginManager getPluginManager() {
        return PluginManagerImpl.getInstance();
    }

    public String getAppId() {
        return AppIdResolver.getId(this.context);
    }

    public SdkStatus createSdkStatus() {
        return new SdkStatusImpl();
    }

    public SdkCore() {
        super();
        this.initialized = new AtomicBoolean(false);
        this.proxyAuth = new ProxyAuth();
        this.sdkOptions = new SdkOptions();
        this.initListeners = new ArrayList<>();
    }

    /**
     * Order matters: the native library dir before loading libraries, SdkEnvironment and ProductConfig
     * before their getters, and ServiceLocator before it is used as the proxy listener or engine
     * config source.
     */
    public void init(Context appContext, File dataDir, ServiceStateStorage storage, int basesId, String nativeLibDir) throws IOException {
        // Used as a boolean: 1 when the address or the timestamp had to be filled in.
        int settingsChanged;
        this.context = appContext;
        this.dataDir = dataDir;
        String dataPath = dataDir.getAbsolutePath();
        // Must come first, because initLogging loads libraries from this directory.
        NativeLibrary.init(nativeLibDir);
        this.initLogging();
        SdkEnvironment.init(storage);
        ScanState settings = SdkEnvironment.getInstance();
        // A device without a stored address gets a hashed fallback id written through setTitle.
        if(TextUtils.isEmpty(settings.getAddress())) {
            settings.setTitle(DeviceIdentity.getHashedFallbackId(this.context));
            settingsChanged = 1;
        }
        else {
            settingsChanged = 0;
        }

        ProcessInitializer installer = new ProcessInitializer();
        installer.installBases(appContext, basesId, dataDir.getAbsolutePath());
        // A missing or future timestamp is replaced by the current time
        if(settings.getId() == 0L || settings.getId() > System.currentTimeMillis()) {
            settings.setExtra(System.currentTimeMillis());
            settingsChanged = 1;
        }

        // reset runs once even if both fields were filled in.
        if(settingsChanged != 0) {
            settings.reset();
        }

        ProductConfig.init(dataPath);
        this.systemProxy = new ProxyWatcher(appContext);
        String proxyHost = this.systemProxy.getHost();
        int proxyPort = this.systemProxy.getPort();
        // A proxy that ProxyWatcher reports as none is passed on as an empty host and port 0; a
        // null host also becomes an empty string below.
        if(ProxyWatcher.isNone(proxyHost)) {
            proxyHost = "";
            proxyPort = 0;
        }

        String serverUrl = this.customServerUrl != null ? this.customServerUrl : ProductConfig.getInstance().getServerUrl();
        ServiceLocator.init(appContext, dataPath, serverUrl, ClientInfo.getApplicationId(), ClientInfo.getApplicationVersion(), proxyHost == null ? "" : proxyHost, proxyPort, false, UpdateInfo.computeChecksum());
        // From here on, proxy changes are forwarded to the service locator.
        this.systemProxy.setListener(ServiceLocator.getInstance());
        // The previous default handler is kept in previousHandler before this object is installed
        // over it.
        if(ProductConfig.getInstance().isStrict()) {
            this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        // The flag is set only after start returns, so a throwing start leaves it clear and a
        // later init tries again.
        if(!SdkCore.engineStarted) {
            SdkUtils.killParasiteProcesses();
            EngineConfig paths = new EngineConfig(this.context);
            new EngineStarter().start(this.context, paths.decodeString(2), paths.getLibraryPathForSdk(), ServiceLocator.getInstance().getEngineConfig());
            SdkCore.engineStarted = true;
        }

        ComponentsInitializer.initialize(appContext, dataDir, SdkEnvironment.getInstance());
        ResourceCleaner.release(this.context);
        this.networkStateNotifier = NetworkStateNotifier.getInstance(this.context);
        PluginManagerImpl pluginManager = PluginManagerImpl.getInstance();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        BootReceiverRegistrar.isManifestValid(appContext);
        // Set before the event and the settings hook, so listeners and onSettingsReady can call
        // getters that check isInitDone.
        this.initialized.set(true);
        this.dispatchInitEvent(SdkInitEvent.NativeInited);
        this.onSettingsReady(SdkEnvironment.getInstance());
        // The service starts here only when it is declared for the app and the stored flag is on.
        if(BootReceiverRegistrar.isSdkServiceRegistered(appContext) && SdkEnvironment.getInstance().isBlocked()) {
            SdkService.start(appContext);
        }

        TargetInfoHelper.applyHeuristicTargeting();
    }

    // Decodes an obfuscated string from the encodedStrings table
    private static String decode(int first, int second, int third) {
        byte[] table = encodedStrings;
        // Reading begins at index 136 - second, the first byte is 107 - first, and the size is 73
        // - third. Each next byte subtracts table[index] + 3 before the index advances, so third =
        // 70 gives a three-byte string.
        int index = 136 - second;
        int value = 107 - first;
        int pos = 0;
        int length = 73 - third;
        byte[] result = new byte[length];
        int last = length - 1;
        if(table == null) {
            ++index;
            value = -value + last - 3;
        }

        while(true) {
            result[pos] = ((byte)value);
            if(pos++ == last) {
                return new String(result, 0).intern();
            }

            value += (-table[index]) - 3;
            ++index;
        }
    }

    private void dispatchInitEvent(SdkInitEvent event) {
        // Listeners run on the calling thread in the order they were added.
        Iterator<InitListener> iterator = this.initListeners.iterator();
        while(iterator.hasNext()) {
            iterator.next().onSdkInit(event);
        }
    }

    public void setEnabled(boolean enabled) {
        // Returns early when the requested state already matches the stored one, so repeated calls
        // do not restart or stop services.
        if(this.checkReady() == enabled) {
            return;
        }

        ScanState settings = SdkEnvironment.getInstance();
        if(enabled) {
            // Enabling starts the service, the watchdog with paths from EngineConfig, and the
            // healthcare scheduler.
            SdkService.start(this.context);
            EngineConfig paths = new EngineConfig(this.context);
            WatchDog.startWatchDog(this.getAppContext(), paths.getNativeLibPath(), paths.getDataDirName(), paths.getLibraryName());
            HealthcareScheduler.getInstance(this.context, settings);
        }
        else {
            // Disabling stops the service and the watchdog and cancels alarms.
            SdkService.stop(this.context);
            WatchDog.stopWatchDog();
            AlarmReceiver.stopAlarms(this.context);
        }

        settings.setEnabled(enabled);
        settings.reset();
    }

    public ProxyData getProxyData() {
        // Reads through the singleton rather than this instance, so it returns the singleton's
        // proxy data.
        return SdkCore.getInstance().getProxyAuth().getProxyData();
    }
}
