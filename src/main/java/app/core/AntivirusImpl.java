/*
 * Implements the antivirus facade as a lazily created singleton. It wires together the file
 * database, the quarantine engine, a cloud lookup helper and a live protection monitor, and it
 * turns reported threats into listener callbacks, quarantine entries, file deletions or uninstall
 * flows. initAntivirus must succeed before most calls: it sets the initialized flag only after
 * every component is built, and guarded methods throw IllegalStateException until then. Listener
 * fields are guarded by listenerLock, while the monitoring flag and mode changes are guarded by
 * the monitor object itself. Uninstall flows hand off to activities, the main-thread handler and
 * background threads, and report back through onResult.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.antivirus.MonitorEventListener;
import com.norsavia.antivirus.MonitorItem;
import com.norsavia.antivirus.MonitorSuspiciousEventListener;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineExceptionReason;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.VirusDbInfo;
import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.antivirus.impl.UdsAvailabilityChecker;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.shared.SdkUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class AntivirusImpl implements Antivirus, ThreatReceiver, PackageInstallMonitor.Listener, ResultListener4 {

    /**
     * Byte table that decodeString reads as running deltas; some entries are also passed as
     * arguments to decodeString calls, so changing any value alters several strings at once.
     */
    private static final byte[] encodedStrings = {43, -35, -23, -53, -2, -22, 14, -1, -87, 27, -33, 66, 6, -13,
            27, 10, -74, 74, -87, 73, 0, -17, 0, -71, 63, -4, 15, -17, 11, -86, 67, 9, -6, -5, -80, 10, -13, 11, -6, -9,
            -8, -57, 56, 2, 3, -18, 6, 3, -73, 48, -1, 14, -14, 3, -4, -67, 19, -2, 4, -10, 12, -18, 32, -3, -10, -1,
            -9, 8, -79, 62, 10, 3, -14, 10, -16, 6, 0, -5, -86, 70, 2, 3, -18, 10, -7, -16, 8, -79, 80, -2, -22, 16,
            -18, -1, 14, -14, 10, -16, 8, 2, -18, -1, 5, -13, 3, -5, 33, -23, 14, -20, 10, 3, -14, 2, -12, -72, 70, 7,
            -86, 75, -2, 2, -87, 70, 2, -8, 8, -18, -4, -15, -1, -6, 2, -18, -5, 14, -14, 3, -4, -29, 18, 1, -11, -72,
            74, 5, -5, -2, -87, 63, 0, -72, 87, -24, 10, -6, -82, 76, 0, -85, 77, -4, 1, -13, 8, -14, 10, -20, -72, 83,
            -24, 8, 6, -19, 33, -23, 14, -20, 10, 3, -14, 2, -12, -72, 76, -2, -14, 10, -20, 16, -14, 3, -4, -81, 67,
            -8, 5, 0, -10, -4, -45, -29, 70, 2, 3, -18, 10, -7, -16, 8, -79, 66, 10, -3, -6, 0, -85, 64, 9, -14, -2,
            -46, -29, 33, -23, 14, -20, 10, 3, -14, 2, -12, -72, 76, -2, -14, 10, -20, 16, -14, 3, -4, -81, 67, -8, 5,
            0, -10, -4, -45, -29, 75, -2, 2, -87, 66, 6, -2, 3, -17, -2, -75, 65, 2, 7, -11, -78, 80, -6, -18, -1, -1,
            24, 5, 0, -10, -4, -71, 81, -8, -82, 70, 2, -8, 8, -87, 50, 12, 12, -48, 24, -1, -5, 0, -2, 27, 10, -74, 74,
            -87, 79, -16, 12, -5, -12, 10, -20, -72, 45, 14, -1, 5, -13, 3, -5, -31, 34, -11, 6, -82, 67, 6, 0, -85, 64,
            15, -6, -3, -16, 6, 3, -87, 62, 12, -3, -7, -6, -9, -5, 16, -14, 3, -4, 32, -3, -10, -1, -9, 8, -79, 74, -1,
            -4, -8, 8, -8, 0, -85, 64, 6, -10, -7, 10, -81, 74, -1, -14, -2, -72, 83, -24, 8, 6, -19, 24, 5, 0, -10, -4,
            -71, 81, -8, -82, 70, 2, -8, 8, -87, 67, 0, 0, -10, -72, 74, -1, -4, -8, 8, -8, 0, -71, 27, 10, -3, -2, 2,
            -87, 67, 6, 3, -10, -13, -71, 70, 8, -18, 5, -54, -29, 32, -3, -10, -1, -9, 8, -79, 74, -1, -4, -8, 8, -8,
            0, -85, 80, -19, -5, 10, -81, 74, -1, -14, -2, -72, 83, -24, 8, 6, -19, 1, -23, 14, -20, 10, 3, -14, 2, -12,
            42, 3, -14, 10, -16, 6, 0, -5, -86, 70, 7, -86, 75, -2, 2, -87, 70, 2, -8, 8, -14, -11, 8, -6, 14, -24, -4};
    /**
     * Non-final and only combined by bitwise OR into decodeString arguments, so changing it
     * changes the strings those calls produce.
     */
    private static int saltSeed = 68;
    private volatile MonitoringListener monitoringListener;
    /**
     * Volatile so that checkInitialized, which runs without a lock, sees the value written at the
     * end of the synchronized initAntivirus.
     */
    private volatile boolean initialized;
    /**
     * Guards monitorListener and suspiciousListener so that reportThreat can take a consistent
     * snapshot of both.
     */
    private final Object listenerLock = new Object();
    private MonitorEventListener monitorListener;
    private MonitorSuspiciousEventListener suspiciousListener;
    /**
     * Read and written only while holding the monitor object's lock, the same lock used by
     * isMonitorActive, setMonitorState and quarantineFile.
     */
    private boolean monitoring;
    private AppUninstallingHandler uninstallHandler;
    ProtectionMonitor monitor;
    private ScanEngine quarantine;
    private ChannelFactory scanEnvironment;
    private static AntivirusImpl instance;
    private String licenseKey;
    private EngineConfig config;
    private PackageInstallMonitor uninstaller;
    /**
     * Milliseconds (60000 is one minute); returned by getUninstallAppProtectionTime and validated
     * as non-negative by its setter.
     */
    long uninstallFallbackDelay = 60000L;
    Signature[] signatures;
    private volatile boolean enabled = true;
    /**
     * Default clean mode 2 is one of the two values setMonitorCleanMode accepts; initAntivirus
     * passes it to the ProtectionMonitor it builds.
     */
    private int cleanMode = 2;
    private int scanMode = 0;
    Context context;
    /**
     * Bound to the main looper so that tasks posted from worker threads, such as the uninstall
     * dialog task, run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private UdsFacade cloudChecker;
    private final RecentDetectionCache exclusionFilter = new RecentDetectionCache();
    /**
     * Set once the uninstall handler has been given a dialog task; nothing in this class resets
     * it, so later uninstalls in the same process skip that step.
     */
    volatile boolean uninstallNotified = false;
    /**
     * Holds the threat whose uninstall screen was launched by uninstallApp until onResult hands it
     * to the handler and clears it.
     */
    volatile ThreatInfo pendingThreat;
    /**
     * True on API level 21 and above; selects between the two intents used to start removal of a
     * package that owns an admin component.
     */
    static final boolean hasPackageApi = Build.VERSION.SDK_INT >= 21;

    private AntivirusImpl() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the one object lives for
     * the rest of the process.
     */
    public static synchronized Antivirus getInstance() {
        if (instance == null) {
            instance = new AntivirusImpl();
        }
        return instance;
    }

    @Override
    public void onResult(int i, int i1, Intent intent) {
        // Only request code 103 is forwarded to the handler; -1 is Activity.RESULT_OK, so the flag
        // passed on is whether the user confirmed. The listener and pending threat are cleared for
        // every result code.
        if (uninstallHandler != null && i == 103) {
            uninstallHandler.onUninstallFinished(pendingThreat, i1 == -1);
        }

        ContactLookupActivity.setResultListener(null);
        pendingThreat = null;
    }

    /**
     * Returns false for an empty or uninstalled package name before doing anything else. If the
     * package has an admin component, an Activity is required to start the removal screen, and a
     * ComponentLaunchTask then runs on its own thread. Otherwise this object is registered as the
     * result listener and the threat is stored before the lookup intent starts, so onResult has
     * both when the result arrives.
     */
    private boolean uninstallApp(final ThreatInfo threatInfo, final Activity activity) {
        String packageName = threatInfo.getPackageName();

        if (StringUtils.isEmpty(packageName)) {
            return false;
        }

        if (!SdkUtils.isPackageExisted(context, packageName)) {
            return false;
        }

        killBackgroundApp(packageName);
        final ComponentName n = AdminIntents.findAdmin(context, packageName);
        if (n != null) {
            if (activity == null) {
                return false;
            }

            if (hasPackageApi) {
                activity.startActivity(ContactLookupActivity.createSelectIntent(activity, packageName));
            } else {
                try {
                    activity.startActivity(AdminIntents.createAdminIntent(context, packageName));
                } catch (SecurityException e) {
                    // A SecurityException from the admin intent is only printed; the launch task
                    // below still starts.
                    e.printStackTrace();
                }
            }

            new Thread(new ComponentLaunchTask(this, n, packageName, threatInfo)).start();
        } else {
            ContactLookupActivity.setResultListener(this);
            pendingThreat = threatInfo;
            context.startActivity(ContactLookupActivity.createLookupIntent(context, packageName));
        }

        return true;
    }

    final void killBackgroundApp(String pack) {
        // The service is cast to ActivityManager; the service name comes from the encoded table.
        ActivityManager m = (ActivityManager) context.getSystemService(decodeString(encodedStrings[140], 89, encodedStrings[12]));
        // Every exception is swallowed, including a SecurityException when the caller lacks the
        // permission needed to kill background processes and a NullPointerException if no service
        // came back, so a failed kill never stops the uninstall flow.
        try {
            m.killBackgroundProcesses(pack);
        } catch (Exception ignored) {
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(decodeString(encodedStrings[286], saltSeed | 0x182, encodedStrings[9] - 1));
        }
    }

    /**
     * Called by initAntivirus before new components are built; it drops any quarantine engine and
     * stops any monitor. Errors while stopping the monitor are printed and ignored, and both
     * fields end up null either way.
     */
    private void releaseResources() {
        if (quarantine != null) {
            quarantine.checkError();
            quarantine = null;
        }

        if (monitor != null) {
            try {
                monitor.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            monitor = null;
        }
    }

    /**
     * With removeData true, the package must own an admin component (otherwise it returns false)
     * and caller must be a non-null Activity to start the removal screen. With removeData false,
     * it opens the system app-details screen from the application context instead. In both cases
     * it notifies the uninstall handler once per process for threats and starts an
     * UnblockRetryTask on a new thread, passing on whether the launch failed.
     */
    final boolean uninstallPackage(boolean removeData, String packageName, Activity caller, boolean isThreat) {
        killBackgroundApp(packageName);

        boolean launchFailed = false;

        if (removeData) {
            ComponentName n = AdminIntents.findAdmin(context, packageName);
            if (n == null) {
                return false;
            }

            if (hasPackageApi) {
                caller.startActivity(ContactLookupActivity.createSelectIntent(caller, packageName));
            } else {
                try {
                    caller.startActivity(AdminIntents.createAdminIntent(context, packageName));
                } catch (SecurityException e) {
                    e.printStackTrace();
                    // Passed to the UnblockRetryTask below so it knows the admin intent never
                    // started.
                    launchFailed = true;
                }
            }
        } else {
            if (StringUtils.isEmpty(packageName)) {
                return false;
            }

            if (!SdkUtils.isPackageExisted(context, packageName)) {
                return false;
            }

            context.startActivity(createAppDetailsIntent(packageName));
        }

        // Captured in a local so the task posted below and the retry thread both get the same
        // handler even if setAppUninstallingHandler replaces it meanwhile.
        final AppUninstallingHandler handler = uninstallHandler;

        if (isThreat && handler != null && !uninstallNotified) {
            this.handler.post(new UninstallDialogTask(this, handler));
            uninstallNotified = true;
        }

        new Thread(new UnblockRetryTask(this, launchFailed, packageName, removeData, handler, caller)).start();

        return true;
    }

    @Override
    public void addDirectoryToMonitor(String path, int scanMode) {
        monitor.addDirectory(path, scanMode);
    }

    @Override
    public void addExclusionToMonitor(String path) {
        monitor.addExclusion(path);
    }

    @Override
    public void addToQuarantine(String filePath, String virusName) throws QuarantineException {
        // File paths quarantined this way carry a score of 0, because there is no ThreatInfo to
        // read a score from.
        quarantineFile(filePath, virusName, 0);
    }

    @Override
    public void addToQuarantine(ThreatInfo threatInfo) throws QuarantineException {
        int threatScore = 0;
        // Only ThreatRecord instances carry a score; any other ThreatInfo is quarantined with 0.
        if (threatInfo instanceof ThreatRecord) {
            threatScore = ((ThreatRecord) threatInfo).getScore();
        }

        quarantineFile(threatInfo.getFileFullPath(), threatInfo.getVirusName(), threatScore);
    }

    /**
     * The action string and URI scheme come from the encoded table, and the package name becomes
     * the URI's scheme-specific part. FLAG_ACTIVITY_NEW_TASK is required because callers start
     * this intent from the application context, which is not an Activity.
     */
    static Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent();
        intent.setAction(decodeString(encodedStrings[140], -encodedStrings[315], (-encodedStrings[315]) - 5));
        intent.setData(Uri.fromParts(decodeString(encodedStrings[44], 96, encodedStrings[102]), packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        return intent;
    }

    /**
     * Requires initAntivirus first, and also that the quarantine engine opened and reports itself
     * initialized; initAntivirus can leave a non-initialized engine in place without failing.
     */
    private void checkQuarantineReady() {
        checkInitialized();
        if (quarantine == null || !quarantine.isInitialized()) {
            throw new IllegalStateException(decodeString(encodedStrings[316], encodedStrings[316] | 0x44, -encodedStrings[5]));
        }
    }

    @Override
    public void clearQuarantine() {
        checkQuarantineReady();
        quarantine.release();
    }

    @Override
    public Scanner createScanner() {
        return newScanner(AvObjectScanner.ScannerType.OnDemand);
    }

    @Override
    public AppUninstallingHandler getAppUninstallingHandler() {
        return uninstallHandler;
    }

    @Override
    public int getMonitorCleanMode() {
        checkInitialized();
        return cleanMode;
    }

    @Override
    public List<String> getMonitorExclusions() {
        // Delegates straight to the monitor, which exists only after initAntivirus has built it.
        return monitor.getExclusions();
    }

    @Override
    public MonitorEventListener getMonitorListener() {
        MonitorEventListener out;
        // Read under the same lock that setMonitorListener writes with, so a caller never sees a
        // half-finished swap.
        synchronized (listenerLock) {
            out = monitorListener;
        }

        return out;
    }

    @Override
    public int getMonitorScanMode() {
        checkInitialized();
        return scanMode;
    }

    @Override
    public MonitorSuspiciousEventListener getMonitorSuspiciousListener() {
        MonitorSuspiciousEventListener out;
        synchronized (listenerLock) {
            out = suspiciousListener;
        }

        return out;
    }

    @Override
    public List<MonitorItem> getMonitoredDirectories() {
        return monitor.getMonitoredDirectories();
    }

    @Override
    public MonitoringListener getMonitoringListener() {
        return monitoringListener;
    }

    @Override
    public List<QuarantineItemInfo> getQuarantineItems(int fromPosition, int toPosition) {
        checkQuarantineReady();

        // The engine's getDbVersion result is used here as the number of quarantined objects.
        long amount = quarantine.getDbVersion();

        // Both bounds are inclusive and must lie in [0, count - 1]; for example, with 10 items, a
        // request for 2 to 4 passes, while 2 to 10 throws IndexOutOfBoundsException.
        if (fromPosition < 0 || fromPosition >= amount || toPosition < 0 || toPosition >= amount) {
            throw new IndexOutOfBoundsException();
        }

        if (fromPosition > toPosition) {
            throw new IllegalArgumentException(decodeString(encodedStrings[20], encodedStrings[20], encodedStrings[31]));
        }

        QuarantineCollector collector = new QuarantineCollector();
        // The range is passed on as a start index and a count: fromPosition 2 and toPosition 4
        // become scanAll(collector, 2, 3).
        quarantine.scanAll(collector, fromPosition, toPosition - fromPosition + 1);

        return collector.getItems();
    }

    @Override
    public long getQuarantineObjectsCount() throws QuarantineException {
        checkQuarantineReady();

        // A negative value is an error code from the engine; it is narrowed to int and turned into
        // an exception instead of being returned as a count.
        long r = quarantine.getDbVersion();
        if (r < 0) {
            throwForQuarantineResult((int) r);
        }

        return r;
    }

    @Override
    public long getUninstallAppProtectionTime() {
        return uninstallFallbackDelay;
    }

    @Override
    public VirusDbInfo getVirusDbInfo() {
        checkInitialized();

        // The returned fields are filled only when the file store has entries.
        FileStore.StorageStats s = FileStore.getInstance().getStats();
        VirusDbInfo ret = new VirusDbInfo();
        if (s.hasEntries()) {
            Calendar cDate = Calendar.getInstance();
            long time = s.getTimeMillis();
            cDate.setTime(new Date(time));
            ret.mMinute = cDate.get(Calendar.MINUTE);
            // HOUR_OF_DAY is the 24-hour field (0-23) and MONTH is zero-based. With no database entries,
            // every field keeps its default.
            ret.mHour = cDate.get(Calendar.HOUR_OF_DAY);
            ret.mDay = cDate.get(Calendar.DAY_OF_MONTH);
            ret.mMonth = cDate.get(Calendar.MONTH);
            ret.mYear = cDate.get(Calendar.YEAR);
            ret.mSecond = cDate.get(Calendar.SECOND);
            ret.mRecords = s.getEntryCount();
            ret.mSize = s.getFileSize();
            // The known-threats count is taken from the store's space figure.
            ret.mKnownThreatsCount = s.getSpace();
        }

        return ret;
    }

    @Override
    public synchronized void initAntivirus(Context context, String storeConfig, String liveConfig) {
        initAntivirus(context, storeConfig, liveConfig, context.getDir(decodeString(encodedStrings[43], 445, encodedStrings[67]), 0).getAbsolutePath());
    }

    @Override
    public synchronized void initAntivirus(Context context, String storeConfig, String liveConfig, String dataRoot) {
        // Repeated calls after a successful init do nothing, even if the arguments differ; a
        // failed init leaves the flag false, so the next call runs the whole sequence again.
        if (initialized) {
            return;
        }

        // Keeps the application context rather than the caller's, so a passed-in Activity is not
        // retained by the singleton.
        this.context = context.getApplicationContext();

        try {
            // The signatures are stored for every scanner created later by newScanner; if the
            // app's own package cannot be found, init fails with a RuntimeException.
            signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(decodeString(encodedStrings[49], 291, encodedStrings[49] - 1), e);
        }

        File files = NorsaVia.getPathToBases();
        String baseDir = files.getAbsolutePath();

        config = new EngineConfig(context);

        // Clears engines left from an earlier failed attempt before new ones are assigned.
        releaseResources();

        scanEnvironment = new LocalSocketTransportFactory();

        licenseKey = storeConfig;
        if (SdkEnvironment.getInstance().isBlocked()) {
            WatchDog.startWatchDog(this.context, config.getNativeLibPath(), config.getDataDirName(), config.getLibraryName());
        }

        // FileStore.create returns null on success or an error text, which is put into the
        // exception message together with the base directory.
        String dbInit = FileStore.create(scanEnvironment, baseDir, config);
        if (dbInit != null) {
            throw new IllegalStateException(decodeString(encodedStrings[49], encodedStrings[15], -encodedStrings[109]) + baseDir + decodeString(-encodedStrings[23], saltSeed | 0x39, encodedStrings[20]) + dbInit);
        }

        quarantine = ScanEngine.open(scanEnvironment, dataRoot, config);
        // An engine that opened but is not initialized is kept, so init still succeeds; quarantine
        // calls will then fail in checkQuarantineReady.
        if (quarantine != null && quarantine.isInitialized()) {
            quarantine.getDbVersion();
        }

        cloudChecker = UdsFacade.create(scanEnvironment, baseDir, config);
        if (cloudChecker == null) {
            throw new IllegalStateException(decodeString(encodedStrings[308], 268, -encodedStrings[5]));
        }

        // The cloud helper is given the list of installed apps before monitoring begins.
        cloudChecker.addApps(AppInfo.getInstalledApps(context));

        // The forwarder gets this object as its listener and is handed to the monitor built below.
        ThreatForwarder callback = new ThreatForwarder();
        callback.setListener(this);

        try {
            // The monitor takes the current scanMode and cleanMode, the live configuration and the
            // app's data directory; any exception while building it becomes a RuntimeException.
            monitor = new ProtectionMonitor(scanMode, cleanMode, liveConfig,
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir, context,
                    config, callback);
        } catch (Exception e) {
            throw new RuntimeException(decodeString(encodedStrings[308], 370, encodedStrings[9] - 1), e);
        }

        if (quarantine == null || monitor == null) {
            throw new IllegalStateException(decodeString(encodedStrings[458], encodedStrings[458] | 0x10, 30));
        }

        uninstaller = new PackageInstallMonitor(this.context, this);

        // Set only after every component above was built, so a failure at any earlier step leaves
        // the object uninitialized.
        initialized = true;

        clearLocalState(context);
    }

    @Override
    public boolean isCloudCheckAvailable() {
        return UdsAvailabilityChecker.isAvailable();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isMonitorActive() {
        checkInitialized();

        boolean state;
        // Locks on the monitor, like setMonitorState, so the flag read matches a finished start or
        // stop.
        synchronized (monitor) {
            state = monitoring;
        }

        return state;
    }

    @Override
    public boolean removeDeviceAdminThreat(ThreatInfo threatInfo, Activity activity) {
        checkInitialized();
        return uninstallPackage(true, threatInfo.getPackageName(), activity, true);
    }

    @Override
    public void removeDirectoryFromMonitor(String path) {
        monitor.removeDirectory(path);
    }

    @Override
    public void removeExclusionFromMonitor(String exclusion) {
        monitor.removeExclusion(exclusion);
    }

    @Override
    public void removeFromQuarantine(String quarantineName) throws QuarantineException {
        checkQuarantineReady();

        // The engine call's return code goes through throwForQuarantineResult, so any nonzero code
        // becomes an exception.
        throwForQuarantineResult(quarantine.scanPath(quarantineName));
    }

    @Override
    public boolean removeNonpersitentThreat(ThreatInfo threatInfo, Activity activity) {
        if (threatInfo == null) {
            return false;
        }

        // Application threats go through uninstallApp, which may need the given Activity;
        // everything else is handled as a file.
        if (threatInfo.isApplication()) {
            return uninstallApp(threatInfo, activity);
        }

        return deleteThreatFile(threatInfo);
    }

    @Override
    public boolean removeThreat(ThreatInfo threatInfo) {
        if (threatInfo == null) {
            return false;
        }

        if (threatInfo.isApplication()) {
            // The threat is registered with the package install monitor before the uninstall
            // starts; the removal itself then opens the app-details screen without an Activity.
            uninstaller.addThreat(threatInfo);

            return removeApplication(threatInfo.getPackageName());
        }

        return deleteThreatFile(threatInfo);
    }

    private boolean deleteThreatFile(ThreatInfo threatInfo) {
        String fileFullPath = threatInfo.getFileFullPath();
        // Existence is checked before deleting because deletePath also returns true for a path
        // that does not exist, which would otherwise be reported as a cure.
        boolean existed = TextUtils.isEmpty(fileFullPath) ? false : new File(fileFullPath).exists();
        boolean deleted = deletePath(fileFullPath);

        // Only report a cure when there was actually a file to remove
        if (existed && deleted) {
            reportThreatCured(threatInfo, KfpStatisticPluginImpl.ThreatCuredType.Deleted);
        }

        return deleted;
    }

    @Override
    public void restoreFromQuarantine(String quarantineName) throws QuarantineException {
        restoreFromQuarantine(quarantineName, null);
    }

    @Override
    public void restoreFromQuarantine(String toRestore, String fileName) throws QuarantineException {
        checkQuarantineReady();

        QuarantineItemInfo info = null;

        // Loads every quarantine entry and searches them in order by quarantine name, so the cost
        // grows with the size of the quarantine.
        int cnt = (int) getQuarantineObjectsCount();
        if (cnt > 0) {
            List<QuarantineItemInfo> quarantineItems = getQuarantineItems(0, cnt - 1);
            for (QuarantineItemInfo v : quarantineItems) {
                if (v.mQuarantineName.equals(toRestore)) {
                    info = v;
                    break;
                }
            }
        }

        if (info == null) {
            throw new QuarantineException(decodeString(encodedStrings[49], 397, -encodedStrings[21]) + toRestore);
        }

        // Without an explicit target, the item is restored to the directory it was quarantined
        // from.
        String n = fileName;
        if (TextUtils.isEmpty(n)) {
            n = info.mFilePath;
        }

        // Both the restored file path and the quarantine name go into the recent-detection cache
        // that reportThreat checks before calling the monitor listener.
        exclusionFilter.record(n + File.separator + info.mFileName, null);
        exclusionFilter.record(toRestore, null);

        throwForQuarantineResult(quarantine.copyFile(toRestore, n));
    }

    @Override
    public void setAppUninstallingHandler(AppUninstallingHandler aUninstallHandler) {
        uninstallHandler = aUninstallHandler;
    }

    @Override
    public int setMonitorCleanMode(int aMode) {
        checkInitialized();

        // Only modes 1 and 2 are accepted.
        if (aMode != 1 && aMode != 2) {
            throw new IllegalArgumentException(decodeString(encodedStrings[458], 339, 30));
        }

        int res;
        // Returns the previous mode. The stored value changes only after the monitor accepts the
        // new one, so if setCleanMode throws, cleanMode keeps its old value.
        synchronized (monitor) {
            res = cleanMode;
            monitor.setCleanMode(aMode);
            cleanMode = aMode;
        }

        return res;
    }

    @Override
    public MonitorEventListener setMonitorListener(MonitorEventListener listener) {
        MonitorEventListener previous;
        synchronized (listenerLock) {
            previous = monitorListener;
            monitorListener = listener;
        }

        return previous;
    }

    @Override
    public int setMonitorScanMode(int aMode) {
        checkInitialized();

        // Zero is allowed, and any other mode must share a bit with 0xd7; for example, 0x10 passes
        // because 0x10 & 0xd7 is 0x10, while 0x08 is rejected because 0x08 & 0xd7 is 0.
        if (aMode != 0 && (aMode & 0xd7) == 0) {
            throw new IllegalArgumentException(decodeString(encodedStrings[458], 415, -encodedStrings[139]));
        }

        int res;
        synchronized (monitor) {
            res = scanMode;
            monitor.setScanMode(aMode);
            scanMode = aMode;
        }

        return res;
    }

    @Override
    public void setMonitorState(boolean enable) throws SdkLicenseViolationException {
        checkInitialized();

        synchronized (monitor) {
            if (enable) {
                // Enabling clears the recent-detection cache and reapplies the stored modes before
                // starting, so the monitor runs with the values last set through this class.
                exclusionFilter.clear();
                monitor.setCleanMode(cleanMode);
                monitor.setScanMode(scanMode);
                monitor.start();
            } else {
                monitor.stop();
            }

            // Updated only after start or stop returns; if either throws, the flag keeps its old
            // value.
            monitoring = enable;
        }
    }

    @Override
    public void setMonitorStateSync(boolean enable) throws SdkLicenseViolationException {
        setMonitorState(enable);
        // Sync is requested only when enabling, after setMonitorState has started the monitor.
        if (enable) {
            synchronized (monitor) {
                monitor.sync();
            }
        }
    }

    @Override
    public MonitorSuspiciousEventListener setMonitorSuspiciousListener(MonitorSuspiciousEventListener listener) {
        MonitorSuspiciousEventListener oldListener;
        synchronized (listenerLock) {
            oldListener = suspiciousListener;
            suspiciousListener = listener;
        }

        return oldListener;
    }

    @Override
    public MonitoringListener setMonitoringListener(MonitoringListener listener) {
        // Not under listenerLock; it relies on the field being volatile, so concurrent setters can
        // both return the same previous listener.
        MonitoringListener res = monitoringListener;

        monitoringListener = listener;

        return res;
    }

    @Override
    public void setUninstallAppProtectionTime(long duration) {
        // Zero is accepted; only negative durations are rejected.
        if (duration < 0) {
            throw new IllegalArgumentException(decodeString(encodedStrings[44], saltSeed | 0x3a, encodedStrings[0]));
        }

        uninstallFallbackDelay = duration;
    }

    UdsFacade getUdsFacade() {
        checkInitialized();
        return cloudChecker;
    }

    public Scanner createOnAccessScanner() {
        return newScanner(AvObjectScanner.ScannerType.OnAccsess);
    }

    private void quarantineFile(String filePath, String virusName, int threatType) throws QuarantineException {
        checkQuarantineReady();

        boolean monitoring;
        // The monitoring flag is copied under the monitor lock, and the engine call below runs
        // outside that lock.
        synchronized (monitor) {
            monitoring = this.monitoring;
        }
        // While monitoring is active, the path and virus name are recorded in the recent-detection
        // cache that reportThreat checks.
        if (monitoring) {
            exclusionFilter.record(filePath, virusName);
        }

        // throwForQuarantineResult throws on any nonzero code, so the original file is deleted and
        // telemetry is sent only after the engine returns 0.
        throwForQuarantineResult(quarantine.restoreFile(filePath, virusName));
        deletePath(filePath);

        TelemetryStarter.sendEvent(virusName, threatType);
    }

    @Override
    public void onThreatRemoved(ThreatInfo threatInfo) {
        reportThreatCured(threatInfo, KfpStatisticPluginImpl.ThreatCuredType.Deleted);
    }

    private void reportThreatCured(ThreatInfo threatInfo, KfpStatisticPluginImpl.ThreatCuredType type) {
        KfpStatisticPluginImpl m = KfpStatisticPluginImpl.getInstance();
        // Nothing is reported when no plugin instance exists; otherwise the score is taken from a
        // ThreatRecord, or 0 for any other ThreatInfo.
        if (m != null) {
            int score = 0;
            if (threatInfo instanceof ThreatRecord) {
                score = ((ThreatRecord) threatInfo).getScore();
            }
            m.難經本義(System.currentTimeMillis(), threatInfo.getVirusName(), score, type);
        }
    }

    // Maps a native quarantine result code to an exception; 0 means success
    private void throwForQuarantineResult(int result) throws QuarantineException {
        switch (result) {
            // Code 28 is the only one mapped to a specific reason, NotEnoughDiskSpace.
            case 28:
                throw new QuarantineException(decodeString(encodedStrings[316], 219, encodedStrings[49]), QuarantineExceptionReason.NotEnoughDiskSpace);
            case 0:
                break;
            // Code -6 becomes an unchecked IllegalArgumentException rather than a
            // QuarantineException.
            case -6:
                throw new IllegalArgumentException();
            // Any other nonzero code is appended to the exception message.
            default:
                throw new QuarantineException(decodeString(encodedStrings[316], encodedStrings[316] | 0x88, encodedStrings[49]) + result);
        }
    }

    /**
     * Deletes depth-first: children go before their parent, and the walk stops at the first child
     * that fails, returning false and leaving the parent in place. listFiles returns null for
     * plain files, so they go straight to the final delete.
     */
    private static boolean deleteRecursive(Context context, File target) {
        if (!target.exists()) {
            return true;
        }

        File[] children = target.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                boolean deleted = deleteRecursive(context, child);
                if (!deleted) {
                    return deleted;
                }
            }
        }

        // The actual removal of each file or emptied directory goes through
        // MediaStoreHelper.deleteFile with the context.
        return MediaStoreHelper.deleteFile(context, target);
    }

    public boolean deletePath(String path) {
        checkInitialized();

        // An empty path returns false, whereas a non-empty path to nothing returns true from
        // deleteRecursive.
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        File target = new File(path);

        return deleteRecursive(context, target);
    }

    @Override
    public boolean reportThreat(ThreatInfo threatInfo) {
        final MonitorSuspiciousEventListener suspiciousListener;
        final MonitorEventListener listener;

        // Both listeners are copied under the lock and called after it is released, so a callback
        // can replace listeners without deadlocking.
        synchronized (listenerLock) {
            suspiciousListener = this.suspiciousListener;
            listener = monitorListener;
        }

        final SuspiciousThreatType sType;

        String virus = threatInfo.getVirusName();
        sType = ThreatClassifier.classifySuspicious(virus);
        // A suspicious classification takes priority: the event goes to the monitor's executor
        // only when both a suspicious listener and an executor exist, and it never reaches the
        // regular monitor listener.
        if (sType != null) {
            if (suspiciousListener != null && monitor.getExecutor() != null) {
                monitor.getExecutor().submit(new SuspiciousEventTask(this, threatInfo, suspiciousListener, sType));
            }

            return true;
        }

        // Regular detections call the listener synchronously on the reporting thread and are
        // skipped for entries in the recent-detection cache; the method returns true on every
        // path.
        if (listener != null && !exclusionFilter.isRecent(threatInfo)) {
            listener.onMonitorEvent(threatInfo, ThreatClassifier.classifyThreat(virus));
        }

        return true;
    }

    public boolean removeApplication(String packageName) {
        checkInitialized();
        // Passes no Activity and removeData false, so this path opens the app-details screen from
        // the application context.
        return uninstallPackage(false, packageName, null, true);
    }

    private Scanner newScanner(AvObjectScanner.ScannerType type) {
        checkInitialized();

        // Every scanner shares the transport factory, license key, config and signatures captured
        // by initAntivirus, so calling this before init fails in checkInitialized.
        return new ScannerImpl(context, scanEnvironment, licenseKey, NorsaVia.getPathToBases().getAbsolutePath(), config, signatures, type);
    }

    public boolean isEnabled() {
        // The field starts true and is not written anywhere in this class.
        return enabled;
    }

    private void clearLocalState(Context context) {
        ScanScheduler.scheduleScan(context);
        PackageEventHandler.getInstance().scanExistingPackages(context);
    }

    // Decodes a string from the encoded byte table by accumulating deltas
    private static String decodeString(int mask, int size, int seed) {
        // Output length is seed + 2. The first char is 115 - mask, and each later char adds the
        // table entry at the running index, which starts at size + 4, plus 3. For example, seed 1
        // gives two chars: key, then key + source[size + 4] + 3.
        int index = size + 4;
        int limit = 0;
        byte[] source = AntivirusImpl.encodedStrings;
        int length = seed + 2;
        int key = 115 - mask;
        byte[] result = new byte[length];
        int resultOffset = length - 1;
        if (source == null) {
            key = key + index++ + 3;
        }

        for (; ; ) {
            result[limit] = (byte) key;
            if (limit == resultOffset) {
                break;
            }

            limit++;
            key += source[index++] + 3;
        }

        // The hibyte constructor with 0 maps each byte to a char from 0 to 255; interning returns
        // a shared instance for repeated strings.
        return new String(result, 0).intern();
    }
}
