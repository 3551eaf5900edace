/*
 * Keeps one client session's shared state: a session id with its SessionStats, named ReportEntry
 * records, pending TimingRecorder items, an id counter and flags stored through PrefTasks.
 * initialize must run first, because it sets appContext and config, which loadFetcher,
 * getStringOr, watchThread, reportError and bumpVersion all read. PrefTasks reads started in
 * initialize report back through onResult, which overwrites active and version. saveState turns
 * stats, entries and pending items into one Bundle, then empties the pending set. The synchronized
 * blocks all lock on the single lock object.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.security.NetworkSecurityPolicy;
import android.support.annotation.Keep;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Future;

@Keep
public class AppController implements PrefTasks.ResultCallback {
    /**
     * Step table for decodeString: the code takes the first character value from the seeds, and
     * each table entry read after the start index moves that value to the next character.
     */
    private static final byte[] encodedTable = {11, -32, -122, -8, -31, -14, -1, -2, -6, 83, -74, -6,
            4, -12, 10, 7, -12, 2, -18, 20, 68, -36, -17, 9, 40, -83, 12, -12, 0, -4, -3, 14, -14, 67, 17, 2, -21, 12,
            3, -19, 23, -5, 1, -3, -6, 2, 5, -24, 16, -14, -2, 9, -7, 0, 1, 13, 5, -10, -13, -1, 3, -4, -4, -16, -16,
            -1, 6, -4, -6, 0};
    private static int seed = 126;
    /**
     * Starts at one, and nextId hands out values in order; as a BigInteger it cannot wrap around.
     */
    private BigInteger counter;
    private final Object lock;
    private final SessionStats stats;
    /**
     * Filled by addPending and addAllPending, and emptied only at the end of saveState.
     */
    private final HashSet<TimingRecorder> pendingItems;
    private final String sessionId;
    /**
     * Keyed by entry name; putEntry replaces any earlier entry with the same name, so each name
     * has one entry.
     */
    private final HashMap<String, ReportEntry> stateByName;
    private Context appContext;
    private ViewTargetRegistry adLoader;
    private ClientConfig2 config;
    private String configKey;
    private boolean consumed;
    /**
     * Starts true; onResult may replace it with the value PrefTasks stored, and setActive writes
     * changes back.
     */
    private boolean active;
    /**
     * Makes initialize run its body only once.
     */
    private boolean started;
    private Worker fetcher;
    private boolean ready;
    private ActivityTracker2 activityTracker;
    private ScreenTextMonitor controller;
    private ObjectPool viewHelper;
    private final LinkedList<Thread> threads;
    private Boolean pendingFlag;
    private boolean debugMode;
    private boolean cleartextBlocked;
    private final CrashHandler errorReporter;
    /**
     * Last settings version recorded; bumpVersion only moves it forward.
     */
    private int version;

    /**
     * The session id is taken from the helper once, and the stats object gets the same id;
     * appContext, config and adLoader stay null until initialize.
     */
    public AppController(DeviceInfoHelper helper) {
        counter = BigInteger.ONE;
        lock = new Object();
        pendingItems = new HashSet<TimingRecorder>();
        stateByName = new HashMap<String, ReportEntry>();
        consumed = false;
        active = true;
        version = 0;
        started = false;
        fetcher = null;
        ready = true;
        activityTracker = null;
        controller = null;
        viewHelper = null;
        threads = new LinkedList<Thread>();
        errorReporter = null;
        pendingFlag = null;
        debugMode = false;
        cleartextBlocked = false;
        sessionId = helper.generateUniqueId();
        stats = new SessionStats(sessionId);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(final int indexSeed, final int lengthSeed, final int valueSeed) {
        final byte[] encodedTable = AppController.encodedTable;
        // The output length is 31 - 2*lengthSeed and is always odd: a lengthSeed of 0 gives 31
        // bytes, and 15 gives one byte, the start value 119 - 2*valueSeed. Any lengthSeed above 15
        // makes the array size negative. Each later byte is the previous value minus
        // encodedTable[index] minus 1. The index is raised before each read, so the first step
        // comes from indexSeed + 5.
        int index = indexSeed + 4;
        int i = 0;
        final int length = 31 - lengthSeed * 2;
        int value = 119 - valueSeed * 2;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (encodedTable == null) {
            value = last + -value - 1;
        }
        while (true) {
            index++;
            array[i] = (byte) value;
            if (i++ == last) {
                // The hibyte-0 String constructor maps each byte to a char from 0 to 255; intern
                // returns the shared instance.
                return new String(array, 0).intern();
            }
            value = value + -encodedTable[index] - 1;
        }
    }

    public SessionStats getStats() {
        synchronized (lock) {
            return stats;
        }
    }

    public String getConfigKey() {
        synchronized (lock) {
            return configKey;
        }
    }

    /**
     * Returns false on the first call only; every later call returns true, because only this
     * method sets consumed.
     */
    public boolean testAndSetInitialized() {
        synchronized (lock) {
            final boolean b = consumed;
            consumed = true;
            return b;
        }
    }

    public boolean isDebugMode() {
        synchronized (lock) {
            return debugMode;
        }
    }

    public void setDebugMode(boolean b) {
        synchronized (lock) {
            debugMode = b;
        }
    }

    public boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    public ViewTargetRegistry getAdLoader() {
        return adLoader;
    }

    public Boolean getPendingFlag() {
        synchronized (lock) {
            return pendingFlag;
        }
    }

    public Worker getFetcher() {
        synchronized (lock) {
            return fetcher;
        }
    }

    /**
     * True when the session is active or when initialize found that cleartext traffic is blocked.
     */
    public boolean needsRefresh() {
        synchronized (lock) {
            return active || cleartextBlocked;
        }
    }

    /**
     * Called only from initialize, while the lock is held and after appContext and config are set.
     * If createRequest throws IllegalArgumentException, the code logs a warning and fetcher keeps
     * its earlier value, which is null on the first run.
     */
    void loadFetcher() {
        final DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(appContext, config.tag);
        try {
            fetcher = AdLogger.getViewCache().createRequest(deviceInfoCollector);
        } catch (IllegalArgumentException ex) {
            AdLog.warn(decodeString(encodedTable[6], encodedTable[28], 0x1A | encodedTable[28]), ex);
        }
    }

    /**
     * Example: version 3 with the setting at 5 stores and persists 5 and returns true; a second
     * call then returns false, since 5 >= 5.
     */
    public boolean bumpVersion() {
        synchronized (lock) {
            if (version >= Defaults2.settingsVersion.get()) {
                return false;
            }
            version = Defaults2.settingsVersion.get();
            PrefTasks.writeInt(appContext, version);
            return true;
        }
    }

    /**
     * The stats, every named entry (each under its own name inside a nested bundle) and the
     * pending items go under three keys.
     */
    public Bundle saveState(final Context context, final PendingListener pendingListener, final String s) {
        synchronized (lock) {
            final Bundle bundle = new Bundle();
            bundle.putBundle(decodeString(59, encodedTable[31], encodedTable[0]), stats.toBundle(context, s));
            final Bundle bundle2 = new Bundle();
            final Iterator<String> iterator = stateByName.keySet().iterator();
            while (iterator.hasNext()) {
                final String s2 = iterator.next();
                bundle2.putBundle(s2, stateByName.get(s2).toBundle());
            }
            bundle.putBundle(decodeString(61, encodedTable[55], encodedTable[17]), bundle2);
            final ArrayList<Bundle> parcelableArrayList = new ArrayList<Bundle>();
            final Iterator<TimingRecorder> iterator2 = pendingItems.iterator();
            while (iterator2.hasNext()) {
                parcelableArrayList.add(iterator2.next().toBundle());
            }
            bundle.putParcelableArrayList(decodeString(57, encodedTable[31], encodedTable[0]), parcelableArrayList);
            // The listener gets the live set, which is cleared on the next line, so any listener
            // that keeps the items past this call must copy them.
            pendingListener.onPendingChanged(pendingItems);
            pendingItems.clear();
            return bundle;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * When config.allowCache is set, the app's own resources are used, otherwise the Play Services
     * resources; the fallback is returned only when no Resources object is available.
     */
    public String getStringOr(final int n, final String s) {
        Resources resources;
        if (config.allowCache) {
            resources = appContext.getResources();
        } else {
            resources = PlayServicesAvailability.getGmsResources(appContext);
        }
        if (resources == null) {
            return s;
        }
        return resources.getString(n);
    }

    /**
     * Returns null when the value has not changed; otherwise it returns the Future from the
     * persist write.
     */
    public Future setActive(final Context context, final boolean active) {
        synchronized (lock) {
            if (active == this.active) {
                return null;
            }
            this.active = active;
            return PrefTasks.writeBoolean(context, this.active);
        }
    }

    public ScreenTextMonitor getOrCreateController(final Context context) {
        // The ready flag starts true, so this returns null until setReady(false) is called, and
        // also when either the setting or the feature flag is off.
        if (!Defaults2.textMonitorEnabled.get() || !FeatureFlags.isEnabled() || isReady()) {
            return null;
        }
        synchronized (lock) {
            if (activityTracker == null) {
                // An Activity is needed only to build the tracker the first time; later calls
                // reuse it whatever context is passed.
                if (!(context instanceof Activity)) {
                    return null;
                }
                activityTracker = new ActivityTracker2((Application) context.getApplicationContext(), (Activity) context);
            }
            if (viewHelper == null) {
                viewHelper = new ObjectPool();
            }
            if (controller == null) {
                controller = new ScreenTextMonitor(activityTracker, viewHelper, new CrashHandler(appContext, config, null, null));
            }
            // startMonitoring runs on every successful call, including calls that reuse an
            // existing monitor.
            controller.startMonitoring();
            return controller;
        }
    }

    public void initialize(final Context context, final ClientConfig2 config) {
        synchronized (lock) {
            // Calls after the first are ignored, even when they pass a different config.
            if (!started) {
                // appContext and config are set first because watchThread, loadFetcher and the
                // crash handler all read them.
                appContext = context.getApplicationContext();
                this.config = config;
                // These reads report back through onResult on this object.
                PrefTasks.readBoolean(context, this);
                PrefTasks.readInt(context, this);
                watchThread(Thread.currentThread());
                configKey = AdLogger.getRequestFactory().getUserAgent(context, config.tag);
                if (FeatureFlags.isCleartextRestricted() && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted()) {
                    cleartextBlocked = true;
                }
                adLoader = new ViewTargetRegistry(context.getApplicationContext(), this.config, new ContentLoader2(context.getApplicationContext(), this.config, Defaults2.contentLoaderSetting.get()));
                loadFetcher();
                AdLogger.getImageLoader().initialize(appContext);
                // This is set last, so if an earlier step throws, started stays false and the next
                // call runs the whole setup again.
                started = true;
            }
        }
    }

    @Override
    public void onResult(final Bundle bundle) {
        synchronized (lock) {
            // When a key is missing, the current value is kept, so a partial bundle only updates
            // the fields it contains.
            active = (bundle.containsKey(decodeString(49, encodedTable[0], encodedTable[42])) ? bundle.getBoolean(decodeString(49, encodedTable[0], encodedTable[42])) : active);
            version = (bundle.containsKey(decodeString(29, encodedTable[46], encodedTable[28])) ? bundle.getInt(decodeString(29, encodedTable[46], encodedTable[28])) : version);
        }
    }

    public void setPendingFlag(final Boolean pendingFlag) {
        synchronized (lock) {
            this.pendingFlag = pendingFlag;
        }
    }

    public void putEntry(final String s, final ReportEntry obj) {
        synchronized (lock) {
            stateByName.put(s, obj);
        }
    }

    public void watchThread(final Thread thread) {
        // This uses appContext and config, which are null before initialize.
        CrashHandler.install(appContext, thread, config);
    }

    public void reportError(final Throwable t, final boolean b) {
        // Each report builds a new CrashHandler from the current context and config.
        new CrashHandler(appContext, config, null, null).reportCrash(t, b);
    }

    public void addAllPending(final HashSet<TimingRecorder> set) {
        synchronized (lock) {
            pendingItems.addAll(set);
        }
    }

    public void addPending(final TimingRecorder timingRecorder) {
        synchronized (lock) {
            pendingItems.add(timingRecorder);
        }
    }

    public void setReady(final boolean ready) {
        synchronized (lock) {
            this.ready = ready;
        }
    }

    /**
     * Returns "1" and then "2" and so on.
     */
    public String nextId() {
        synchronized (lock) {
            final String string = counter.toString();
            counter = counter.add(BigInteger.ONE);
            return string;
        }
    }
}
