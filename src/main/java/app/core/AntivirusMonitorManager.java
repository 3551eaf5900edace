/*
 * Tracks the state of antivirus scans and signature-base updates, and drives the real-time monitor
 * from a stored monitor mode. Antivirus events arrive in handle. Under stateLock, handle replaces
 * the current ScanStatus or BasesUpdateStatus snapshot and publishes each new one on the app event
 * bus, and the getters read the same snapshots under that lock. setMode stores the chosen mode,
 * then switchMode turns the AppInstallationMonitor and the DownloadsWatcher on or off, and doWork
 * applies the stored mode. Scans start through ScanService with either the Quick or the Full scan
 * flag.
 */
package app.core;

import com.norsavia.antivirus.AntivirusInstance;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.AntivirusStateType;
import com.evvania.antivirus.AvSynchronizedQueue;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitor;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.permissions.KisaComponent;

public final class AntivirusMonitorManager extends BaseSettingsImpl implements AntivirusController, EventHandler<AntivirusEventResult> {
    /**
     * Byte table read only by decodeString, which builds from it the scan argument, the config key
     * and the exception message used in this class.
     */
    private static final byte[] encodedKeyData = new byte[]{(byte) 49, (byte) -91, (byte) 81, (byte) 34, (byte) -5, (byte) 5, (byte) 62, (byte) -58, (byte) -5, (byte) -11, (byte) -3, (byte) -3, (byte) 68, (byte) -71, (byte) 14, (byte) 0, (byte) -15, (byte) -27, (byte) 1, (byte) -5, (byte) -3, (byte) -10, (byte) 7, (byte) 76, (byte) -79, (byte) -4, (byte) -1, (byte) 3, (byte) -13, (byte) 3, (byte) -5, (byte) 80, (byte) -79, (byte) -4, (byte) 9, (byte) -3, (byte) 66};

    private AvSynchronizedQueue eventQueue;
    private AppInstallationMonitor riskwareMonitor;
    private ListenerRegistry2 settings;
    private DownloadsWatcher scanHandler;
    /**
     * Neither status object is changed in place by this class; each event swaps in a new copy, so
     * a snapshot a caller already holds stays as it was.
     */
    private volatile ScanStatus scanStatus = ScanStatus.createFinished();
    private volatile BasesUpdateStatus basesUpdateStatus = BasesUpdateStatus.createStopped();
    /**
     * Stays null until the first getMode call loads it from settings.
     */
    private volatile MonitorMode monitorMode = null;
    /**
     * Guards the status swaps in handle, the status getters and mode changes; switchMode locks on
     * this instead.
     */
    private final Object stateLock = new Object();
    /**
     * Handler passed to the riskware monitor each time enableMonitor turns it on.
     */
    private ThreatHandler scanHandlerLazy = new ThreatHandler();
    private ScanWorker resultCollector;
    /**
     * True while riskwareMonitor is enabled, so enableMonitor and disableMonitor act only when the
     * state actually changes.
     */
    private volatile boolean protectionEnabled;
    private static int sessionCounter = 199;

    public AntivirusMonitorManager() {
        super(KisaComponent.AV);
    }

    @Override
    public void setCallback(EventBus bus) {
        // After this call, handle receives every AntivirusEventResult published on the bus.
        bus.subscribe(AntivirusEventResult.class, this);
    }

    @Override
    public boolean isRunning() {
        boolean z;
        synchronized (stateLock) {
            z = scanStatus.getState() == AntivirusStateType.Running;
        }
        return z;
    }

    @Override
    public ScanStatus getState() {
        ScanStatus status;
        synchronized (stateLock) {
            status = scanStatus;
        }
        return status;
    }

    @Override
    public BasesUpdateStatus getDatabaseState() {
        BasesUpdateStatus status;
        synchronized (stateLock) {
            status = basesUpdateStatus;
        }
        return status;
    }

    @Override
    public boolean setRunning(boolean notify) {
        // Starts a scan with the Quick flag and returns true only when startScan returns non-null;
        // settings is still null if setSettingsProvider was never called.
        return ScanService.startScan(KMSApplication.getAntivirus().createScanner(), AntivirusScanType.Quick.getScanFlag(), decodeString(20, encodedKeyData[15], encodedKeyData[26]).intern(), true, notify, this.settings) != null;
    }

    @Override
    public boolean setEnabled(boolean notify) {
        // Same as setRunning but with the Full scan flag.
        return ScanService.startScan(KMSApplication.getAntivirus().createScanner(), AntivirusScanType.Full.getScanFlag(), decodeString(20, encodedKeyData[15], encodedKeyData[26]).intern(), true, notify, this.settings) != null;
    }

    @Override
    public boolean isProtected() {
        int state = KMSApplication.getInstance().getProtectionState();
        // Only protection states 0, -2 and 1 count as protected; any other value gives false.
        return state == 0 || state == -2 || state == 1;
    }

    @Override
    public void stopMonitor() {
        ScanService.reset();
    }

    @Override
    public void refresh() {
        KMSApplication.getInstance().refreshState();
    }

    private void setScanStatus(ScanStatus state) {
        // Publishing the same object that was just stored means listeners receive exactly the
        // snapshot that getState will return.
        scanStatus = state;
        AppContext.getEventBus().publish(AntivirusEventType.ServiceStateChanged.newEvent(state));
    }

    private void setBasesUpdateStatus(BasesUpdateStatus state) {
        basesUpdateStatus = state;
        AppContext.getEventBus().publish(AntivirusEventType.BasesUpdateStateChanged.newEvent(state));
    }

    @Override
    public void setSettingsProvider(ListenerRegistry2 settingsProvider) {
        this.settings = settingsProvider;
    }

    @Override
    public ListenerRegistry2 getSettingsProvider() {
        return this.settings;
    }

    @Override
    public MonitorMode getMode() {
        // Double-checked lazy load. The unlocked check skips the lock once a mode is known, and
        // the second check under stateLock stops two threads from both loading it; the id comes
        // from the nonary settings priority.
        if (this.monitorMode == null) {
            synchronized (this.stateLock) {
                if (this.monitorMode == null) {
                    this.monitorMode = MonitorMode.getById(SettingsRegistry.getNonarySettings().getPriority());
                }
            }
        }
        return this.monitorMode;
    }

    @Override
    public void setMode(MonitorMode mode) {
        synchronized (this.stateLock) {
            // getMode takes stateLock again, which Java monitors allow for the same thread. An
            // unchanged mode returns here with no settings write and no event.
            if (getMode() != mode) {
                this.monitorMode = mode;
                applyMonitorMode(mode);
                // Before the engine is initialized only the stored mode changes; the monitors are
                // left as they are until doWork reads the mode again.
                if (KMSApplication.getAntivirus().isInitialized()) {
                    switchMode(mode);
                }
                StatusNotifier.refresh();
                AppContext.getEventBus().publish(AntivirusEventType.MonitorModeChanged.newEvent(mode));
            }
        }
    }

    private void applyMonitorMode(MonitorMode mode) {
        SyncSettings ch = SettingsRegistry.getNonarySettings();
        FlagSettings cd = SettingsRegistry.getDenarySettings();
        // The previous priority is copied into the denary count before being overwritten, so the
        // old mode id survives the change.
        cd.setCount(ch.getPriority());
        cd.saveAll();
        // Setting and saving the new priority run as one step against any other block that locks
        // the SyncSettings class object.
        synchronized (SyncSettings.class) {
            ch.setPriority(mode.getId());
            ch.saveAll();
        }
        // Every mode change that gets this far stops the current scan.
        ProtectionServiceImpl.getInstance().stopScan();
    }

    @Override
    public void handle(AntivirusEventResult event) {
        // The whole read-copy-replace runs under stateLock, so two events arriving together cannot
        // both copy the same old snapshot and lose one update.
        synchronized (this.stateLock) {
            switch (event.getEventType()) {
                case ScanStarted:
                    // A new scan starts from a fresh status, dropping the counts, threats and
                    // error count of the previous one.
                    setScanStatus(ScanStatus.createRunning());
                    break;
                case ScanProgressCalculated:
                    // This sets progressBase, the divisor of getProgressFraction, not totalCount.
                    setScanStatus(this.scanStatus.withTotal(event.getScanProgressCalculated()));
                    break;
                case ScanObjectCountChanged:
                    setScanStatus(this.scanStatus.withProcessed(event.getScanObjectCount()));
                    break;
                case ScanVirusDetected:
                    setScanStatus(this.scanStatus.withThreat(event.getVirusDetected()));
                    break;
                case ScanStartedForFile:
                    setScanStatus(this.scanStatus.withPath(event.getScanFilePath()));
                    break;
                case ScanProgressChanged:
                    setScanStatus(this.scanStatus.withScanned(event.getScanProgress()));
                    break;
                case ScanFinished:
                    setScanStatus(this.scanStatus.finish(event.getScanFinished()));
                    break;
                case ScanNewObjectAppeared:
                    if (!event.wasNewObjectAppeared()) {
                        // incrementTotal raises totalCount, and only when
                        // wasNewObjectAppeared() is false.
                        setScanStatus(this.scanStatus.incrementTotal());
                        break;
                    }
                    break;
                case BasesUpdateStarted:
                    // A new update always starts at progress 0 and records its reason.
                    setBasesUpdateStatus(BasesUpdateStatus.createRunning(event.getBasesUpdateReason()));
                    break;
                case BasesUpdateProgressChanged:
                    setBasesUpdateStatus(this.basesUpdateStatus.withProgress(event.getBasesUpdateProgress()));
                    break;
                case BasesUpdateFinished:
                    setBasesUpdateStatus(this.basesUpdateStatus.stopped());
                    // When the finished flag is set and the config flag is on, this starts a Quick
                    // scan with notify false, while stateLock is still held.
                    if (event.isBasesUpdateFinished() && AppContext.getConfigStore().getBoolean(decodeString(encodedKeyData[22], 379 & sessionCounter, encodedKeyData[26]).intern())) {
                        setRunning(false);
                        break;
                    }
                    break;
            }
        }
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        if (this.riskwareMonitor != null) {
            // This does nothing until enableMonitor has created the monitor; the argument is
            // passed straight through as the skip flag.
            this.riskwareMonitor.setSkipRiskwareAdware(enabled);
        }
    }

    @Override
    public MonitorOwner getSettingsPolicy() {
        // This is null unless switchMode or doWork has created a watcher for Recommended mode.
        return this.scanHandler;
    }

    /**
     * Callers such as setMode already hold stateLock, so both locks are taken, in that order.
     * Extended runs the monitor only, Recommended runs the monitor plus the watcher, Disabled
     * turns both off, and any other mode throws.
     */
    public synchronized void switchMode(MonitorMode mode) {
        switch (mode) {
            case Extended:
                releaseScanHandler();
                enableMonitor();
                return;
            case Recommended:
                ensureScanHandler();
                enableMonitor();
                return;
            case Disabled:
                releaseScanHandler();
                disableMonitor();
                return;
            default:
                byte b = encodedKeyData[15];
                throw new RuntimeException(decodeString(b, 38 | b, 12).intern());
        }
    }

    public void ensureScanHandler() {
        if (this.scanHandler == null) {
            // Argument order matters here. getEventQueue runs first and creates the queue, while
            // getResultCollector reads the eventQueue field directly; in the other order the
            // ScanWorker would be built with a null queue.
            this.scanHandler = new DownloadsWatcher(getEventQueue(), getResultCollector());
        }
    }

    public void enableMonitor() {
        if (this.riskwareMonitor == null) {
            // The monitor is created once and reused across later disable and enable cycles.
            this.riskwareMonitor = new AppInstallationMonitor(KMSApplication.getInstance());
        }
        if (!this.protectionEnabled) {
            this.riskwareMonitor.setScanUdsAllow(true);
            // Riskware and adware are skipped when primary setting 8 is false.
            this.riskwareMonitor.setSkipRiskwareAdware(!((Boolean) SettingsRegistry.getPrimarySettings().getValue(8)).booleanValue());
            this.riskwareMonitor.enable(this.scanHandlerLazy, null);
            this.protectionEnabled = true;
        }
    }

    public void disableMonitor() {
        if (this.riskwareMonitor != null && this.protectionEnabled) {
            this.riskwareMonitor.disable();
            this.protectionEnabled = false;
        }
    }

    private ScanWorker getResultCollector() {
        if (this.resultCollector == null) {
            this.resultCollector = new ScanWorker(this.eventQueue);
        }
        return this.resultCollector;
    }

    private AvSynchronizedQueue getEventQueue() {
        if (this.eventQueue == null) {
            this.eventQueue = new AvSynchronizedQueue();
        }
        return this.eventQueue;
    }

    private void releaseScanHandler() {
        if (this.scanHandler != null) {
            // After the watcher is stopped and dropped, the next ensureScanHandler builds a new
            // one, reusing the same queue and collector.
            this.scanHandler.stopWatching();
            this.scanHandler = null;
        }
    }

    @Override
    public void setState(int i) {
        // The OR always sets bit 0x10: 1 becomes 17, and 16 stays 16.
        AntivirusInstance.getInstance().setMonitorScanMode(i | 0x10);
    }

    @Override
    protected void doWork() {
        // A monitor mode other than off (id 0) enables the monitor; only Recommended also gets
        // the watcher.
        if (Utils.getScanMode() != 0) {
            // This check reads Utils.getScanMode, not the stored monitor mode.
            enableMonitor();
        }
        // Modes other than Recommended leave any existing watcher in place.
        switch (getMode()) {
            case Recommended:
                ensureScanHandler();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /** The antivirus runs on every device. */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String[] getNames() {
        // Returns null rather than an empty array, so callers must check for null.
        return null;
    }

    // Decodes an obfuscated string stored in encodedKeyData.
    private static String decodeString(int lengthOffset, int seed, int offset) {
        int pos = 0;
        int value = seed + 47;
        int index = offset + 4;
        int length = 21 - lengthOffset;
        byte[] data = encodedKeyData;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value - 2;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                // The hibyte form of the String constructor turns each byte into a char whose high
                // byte is zero.
                return new String(out, 0);
            }
            value = value + -data[index] - 2;
        }
    }
}
