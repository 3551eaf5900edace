/*
 * Runs one antivirus scan at a time on a background thread and tallies what it finds. startScan
 * resets every counter and starts a ScanRunnable thread. That thread reads settings, builds the
 * scan flags, then scans installed apps, a path, or both through the Scanner, passing this object
 * in as the event listener. onScanEvent takes each scanner callback, updates the counters and
 * reports detections. It can pause the scan while a threat-action screen is open; waitWhilePaused
 * then blocks the scan thread until resumeScan calls notify. When the scan ends, the results are
 * saved, listeners are told, and a monitor thread starts if any app packages were flagged.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Pair;

import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.antivirus.impl.ScannerRuntimeException;
import com.norsavia.shared.SdkUtils;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanTask implements ScannerEventListener, ScannerSuspiciousEventListener, ProtectionStateListener {
    private static final byte[] encodedData = {35, -7, 78, 5, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12, -18, 1, 16,
            -12, 5, -2, -65, 62, 1, -12, 0, 25, -27, 50, -22, 1, 10, 3, -12, 5, -2, -79, 86, -16, 0, 2, -8, -70, 74, -3,
            2, -1, -4, 4, -8, -72, 83, -13, -4, -70, 64, 14, -1, -81, 1, 16, -12, 12, -14, 10, 4, 11, -3, -64, 60, 1, 5,
            -70, 70, -3, -15, 12, -18, 1, 16, -12, 5, -2, -65, 58, 4, -9, 8, -17, -3, 12, -32, 18, 7, -6, -3, 16, -77,
            -4, 77, -72, -13, 4, 62, -57, -13, 4, 62, -57, -13, 4, 77, -75, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12,
            -18, 1, 16, -12, 5, -2, -65, 55, 2, 2, -8, -7, 16, -16, 18, -13, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15,
            12, -18, 1, 16, -12, 5, -2, -65, 65, -16, 1, 7, -11, 5, -3, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12,
            -18, 1, 16, -12, 5, -2, -65, 69, 4, -10, -12, 52, -36, 15, -3, 12, -43, 36, 9, -4, -16, 18, -18, 4, -4, 12,
            43, -2, 5, -12, 4, 6, -17, -70, 82, -17, -3, 12, -1, -6, 4, -8, -46, -27, 68, 16, -18, 8, 5, -85, 83, -12,
            3, -9, -70, 12, -14, -17, -3, 12, -31, 16, 18, -13, -65, 74, -17, -3, 12, -1, -10, 12, -71, -13, 4, 62, -57,
            -13, 4, 77, -72, -13, 4, 60, -55, -13, 4, 60, -58, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12, -18, 1, 16,
            -12, 5, -2, -65, 61, -12, 19, -8, -12, 4, -4, -2, 1, 11, -4, -3, 67, 5, -7, 0, -16, 7, 26, 7, 2, -8, -2,
            -69, 83, -6, -80, 70, -3, 14, -85, 83, -13, 0, 9, -84, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 72,
            4, -9, 8, 1, 5, 3, 9, 9, -7, -26, 34, -13, 7, -39, 39, 7, -10, -12, 18, -6, 2};
    /**
     * Passed, minus two, as an argument to ky when handleUserAction builds the system-service
     * name.
     */
    private static int stringKey = 56;
    private boolean deepScan;
    private int quarantineCount;
    private int lastProgressPercent;
    private long scanDurationMs;
    /**
     * Divisor for progress percentages in onScanEvent case 0. It is set only by scanInstalledApps
     * with z true, so it stays 0 for other scan types, and no progress events are then sent.
     */
    int totalAppCount;
    String scanTarget;
    private int skippedCount;
    private int removedCount;
    private int scanErrorCode;
    private boolean silentMode;
    int scanFlags;
    private ListenerRegistry2 scanSession;
    private long lastNotifyTime;
    private ApplicationInfo currentApp;
    private long lastEventTime;
    PowerManager.WakeLock wakeLock;
    Scanner scanner;
    private int infectedCount;
    int scanMode;
    /**
     * True only while scanInstalledApps runs. In that phase onScanEvent stops counting case 0
     * events itself, and case 1 routes file threats that lack a package differently.
     */
    private boolean scanning;
    private int scannedCount;
    /**
     * Volatile because stopScan writes it from a caller's thread, while the scan thread reads it
     * after each app and at the end of every event.
     */
    private volatile boolean stopRequested;
    private long scanStartTime;
    private int fileCount;
    private int actionChoice;
    private int ignoredCount;
    private int threatCount;
    private long lastStatusTime;
    private String currentObjectName;
    int scanType;
    boolean fullScan;
    /**
     * Allows only one scan at a time. startScan sets it with compareAndSet, and run clears it last
     * in its finally block.
     */
    private final AtomicBoolean scanRunning = new AtomicBoolean(false);
    /**
     * Packages the user chose to act on. Each entry has already added one to ignoredCount, which
     * refreshPendingPackages moves to removedCount if the package is gone.
     */
    private Set<String> pendingPackages = new HashSet();
    /**
     * Packages that got action choice 4. refreshPendingPackages turns the ones still present into
     * skippedCount.
     */
    private List<String> pendingApps = new ArrayList();
    /**
     * Synchronized because onScanEvent adds to it on the scanner's thread. startScan clears it
     * only while no monitor has been started, so flagged packages carry over to a running monitor.
     */
    final Set<String> detectedPackages = Collections.synchronizedSet(new HashSet());
    final AtomicBoolean monitorStarted = new AtomicBoolean(false);
    /**
     * Copy-on-write so the scan thread can iterate while other threads add listeners. addIfAbsent
     * keeps one entry per listener.
     */
    private final CopyOnWriteArrayList<ScanListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Body of the scan thread. It owns the wake lock and clears the running state when the scan
     * ends.
     */
    class ScanRunnable implements Runnable {

        private static final byte[] kb_staticwrite = {0, -85, 32, 36, -33, 34, -24, -8, -2, -3, -7, -12, 2, 14, -12, -2, -6, 20, -20, 16, 2, -13, 15, -19, 13, -14, -2, 9, -8, 21, -4, 2, -13, 11, -2, -7, 0, 7, 1, 16, 2, -13, -17, 18, -2, 11, -1, -2, -6, -4, -10, -10, 6, 25, -35, 12, -8};
        private static int key = 55;
        /**
         * When true, listeners get the scanner error code in onScanFinished; when false, they
         * always get 0.
         */
        private final boolean includeArchives;
        final ScanTask outer = ScanTask.this;

        public ScanRunnable(boolean z) {
            this.includeArchives = z;
        }

        /**
         * Holds a wake lock for the whole scan. The finally block releases it and resets the
         * running flag even when runScan rethrows a ScannerRuntimeException, so a later startScan
         * can succeed.
         */
        @Override
        public void run() {
            // Starts with the app phase marked off; scanInstalledApps turns it on only while apps
            // are being scanned.
            ScanTask.this.scanning = false;
            Context ctx = KMSApplication.appContext;
            PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(ctx, ky(kb_staticwrite[43], kb_staticwrite[0], -kb_staticwrite[6]).intern());
            try {
                runScan(ctx);
            } finally {
                DeviceIdentity.releaseWakeLock(wakeLock);
                ScanTask.this.currentObjectName = null;
                // Cleared last, so a new scan can begin only after the lock is released and the
                // object name is reset.
                ScanTask.this.scanRunning.set(false);
            }
        }

        /**
         * Sequence: optional background count, settings read, flag choice, scan, statistics,
         * listener and completion notices, analytics, result display, saved totals, then the
         * optional monitor start.
         */
        private void runScan(Context context) {
            // Every scan type except Quick starts FilesCountTask on its own thread, alongside the
            // scan.
            if (ScanTask.this.scanType != AntivirusScanType.Quick.getScanFlag()) {
                startAsyncUpdate();
            }
            ConfigEntries cb = SettingsRegistry.getPrimarySettings();
            int depth;
            boolean deepScan;
            boolean fullScan;
            // Reads three settings and zeroes the two stored counts under the ConfigEntries class
            // lock, so other code that locks the same class sees them change together.
            // saveStatistics later writes the new counts into those same two slots.
            synchronized (ConfigEntries.class) {
                depth = (Integer)cb.getValue(0);
                deepScan = (Boolean)cb.getValue(1);
                fullScan = (Boolean)cb.getValue(8);
                cb.setMaxItems(0);
                cb.setBatchSize(0);
            }
            int scanFlags;
            // Example: depth 1 with fullScan false gives 0x380 | 0x800 = 0xB80. Any other depth
            // with fullScan true gives 0x202.
            if(depth == 1) {
                scanFlags = 0x380;
            } else {
                scanFlags = 0x202;
            }

            // This local fullScan comes from setting 8 and hides the ScanTask.fullScan field,
            // which is set from startScan and is checked further down.
            if(!fullScan) {
                scanFlags |= 0x800;
            }
            int insections;
            // The deep-scan setting picks 5 or 2, which is passed to the scanner as its mode
            // argument.
            if(deepScan) {
                insections = 5;
            } else {
                insections = 2;
            }
            scanErrorCode = 0;

            try{
                // Type 8 scans installed apps only, with a progress total and its own report. Type
                // 2 scans apps without a total, then scans scanTarget with this app's install
                // folder's parent as the one extra path.
                if(scanType == 8) {
                    scanInstalledApps(scanFlags, insections, true);
                } else if(scanType == 2) {
                    scanInstalledApps(scanFlags, insections, false);
                    ApplicationInfo packageInfo = getCurrentAppInfo();
                    File sourceDir = new File(packageInfo.sourceDir);
                    scanPath(scanTarget, scanFlags, insections, singleton(sourceDir.getParent()));
                    reportResults();
                } else {
                    // Other types use the fields set by startScan: apps first if deepScan is set,
                    // then scanTarget, with external storage as an extra path when fullScan is
                    // set.
                    if (ScanTask.this.deepScan) {
                        scanInstalledApps(scanFlags, insections, false);
                    }
                    if(ScanTask.this.fullScan) {
                        scanPath(scanTarget, scanFlags, insections, new String[]{Environment.getExternalStorageDirectory().toString()});
                    } else {
                        scanPath(scanTarget, scanFlags, insections, null);
                    }
                    reportResults();
                }
            } catch(ScannerRuntimeException e) {
                scanErrorCode = e.getErrorCode();
                if(scanErrorCode != -4) {
                    throw e;
                }
                com.google.android.apps.analytics.easytracking.GA.一難(ky(kb_staticwrite[29], 43, kb_staticwrite[29]).intern());
            }
            // Measured on the elapsedRealtime clock from the moment startScan was called, so it
            // includes thread startup.
            scanDurationMs = SystemClock.elapsedRealtime() - scanStartTime;
            saveStatistics(cb);
            notifyListeners();
            notifyCompleted();
            // Analytics get the scan type, duration and threat count only for scans that were not
            // stopped.
            if (!stopRequested) {
                com.google.android.apps.analytics.easytracking.GA.難經本義(com.google.android.apps.analytics.easytracking.GA.AvScanType.getByScanMode(ScanTask.this.scanType), scanDurationMs, threatCount);
            }
            showResult(context);
            ScanSettings ck = SettingsRegistry.getScanSettings();
            // getDetectedCount runs refreshPendingPackages first, which can move counts between
            // ignored, removed and skipped before this value is read.
            int detectedCount = ScanTask.this.getDetectedCount();
            int oldDetected = ck.getMaxFileSize();
            ck.addThreadCount(ScanTask.this.getThreatCount());
            ck.setMaxFileSize(detectedCount);
            ck.saveAll();
            // Compares the unresolved count with the one stored by the previous scan. If they
            // differ, stopScan is called on the protection service.
            if (detectedCount != oldDetected) {
                ProtectionServiceImpl.getInstance().stopScan();
            }
            // The suspicious-event callback filled this set; a non-empty set starts the one-time
            // monitor thread.
            if (!detectedPackages.isEmpty()) {
                startMonitor();
            }
        }

        private void startAsyncUpdate() {
            new Thread(new FilesCountTask(this)).start();
        }

        /**
         * Stores the infected and threat totals in the two slots zeroed at the start. The
         * completion timestamp is written only for scans that were not stopped.
         */
        private void saveStatistics(ConfigEntries cb) {
            cb.setMaxItems(ScanTask.this.infectedCount);
            cb.setBatchSize(ScanTask.this.threatCount);
            if (!stopRequested) {
                cb.setSizeBytes(System.currentTimeMillis());
            }
            cb.saveAll();
        }

        private void notifyListeners() {
            for (ScanListener listener : ScanTask.this.listeners) {
                listener.onScanFinished(includeArchives ? scanErrorCode : 0);
            }
        }

        /**
         * Alarm 16 is scheduled only when the scan ran to the end.
         */
        private void notifyCompleted() {
            if (!stopRequested) {
                KMSApplication.alarmScheduler.schedule(16);
            }
        }

        /**
         * Does nothing when the scan ended with an error code. If this app is in the foreground,
         * the result screen opens; otherwise a summary is saved in ScanSettings instead.
         */
        private void showResult(Context context) {
            if (scanErrorCode == 0) {
                if (isOwnPackage(context)) {
                    Intent intent = new Intent(context, AvScanResultActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK, which is needed because the context passed in may
                    // not be an activity.
                    intent.setFlags( 0x10000000);
                    intent.putExtra(ky(kb_staticwrite[17], -kb_staticwrite[7], kb_staticwrite[19]).intern(), scanType);
                    if (stopRequested) {
                        intent.putExtra(ky(kb_staticwrite[0], kb_staticwrite[3], kb_staticwrite[0]).intern(), true);
                    }
                    context.startActivity(intent);
                } else {
                    ScanSettings ck = SettingsRegistry.getScanSettings();
                    ck.setScanEnabled(true);
                    ck.setScanDepth(scanType);
                    ck.setRealtime(stopRequested);
                    ck.setScanPath(ScanService.getReport());
                    ck.setScanTimeout(ScanTask.this.getThreatCount());
                    ck.setScanInterval(ScanTask.this.getInfectedCount());
                    ck.saveAll();
                }
            }
        }

        /**
         * True when the foreground app reported by ForegroundAppDetector is this app.
         */
        private boolean isOwnPackage(Context context) {
            String topPackageName = ForegroundAppDetector.getTopPackageName(context);
            return context.getPackageName().equals(topPackageName);
        }

        private void reportResults() {
            // Report type 7 with seven values: target, infected, threats, files, quarantined,
            // removed and ignored, in the same order scanInstalledApps uses.
            Reports.add(7, new Serializable[]{scanTarget, infectedCount, threatCount, fileCount, quarantineCount, removedCount, ignoredCount});
        }

        // Decodes an obfuscated string from kb_staticwrite.
        private static String ky(int i, int i2, int i3) {
            // Builds a string of 29 - i bytes, so i must be below 29. The first byte is 99 - i3,
            // and each following byte is the previous one minus the next table entry, starting at
            // index 47 - i2. Each byte becomes one char from 0 to 255 through the hibyte-0 String
            // constructor. Example: i = 20 gives 9 chars drawn from 8 consecutive table entries.
            int i4 = 99 - i3;
            int i5 = 0;
            int i6 = 46 - i2;
            int i7 = 29 - i;
            byte[] bArr = kb_staticwrite;
            byte[] bArr2 = new byte[i7];

            if (bArr == null) {
                i4 = i6 - i4;
            }
            while (true) {
                i6++;

                bArr2[i5] = (byte) i4;
                i5++;
                if (i5 == i7) {
                    return new String(bArr2, 0);
                }
                i4 += -bArr[i6];

            }
        }

    }// end scanrunnable

    /**
     * startScan sets silentMode back to false, so the silent part of a call made before startScan
     * is lost.
     */
    public void configure(int i, boolean z) {
        this.actionChoice = i;
        this.silentMode = z;
    }

    /**
     * Also true for a path that does not exist, because isDirectory then returns false.
     */
    static boolean isFile(String str) {
        return !new File(str).isDirectory();
    }

    public boolean isScanning() {
        return this.scanRunning.get();
    }

    /**
     * The flag makes scanAppList stop after the current app and makes onScanEvent return 2 instead
     * of 0. The scanner is also told to stop directly.
     */
    public void stopScan() {
        this.stopRequested = true;
        if (this.scanner != null) {
            this.scanner.stopScan();
        }
    }

    public int getScanType() {
        return this.scanType;
    }

    public int getInfectedCount() {
        return this.infectedCount;
    }

    /**
     * Threats still unresolved. Example: 10 threats, 2 removed, 1 quarantined, 3 files, 1 skipped
     * gives 3. Pending packages are refreshed first so the removed and skipped counts reflect the
     * current install state.
     */
    public int getDetectedCount() {
        refreshPendingPackages();
        return this.threatCount - this.removedCount - this.quarantineCount - this.fileCount - this.skippedCount;
    }

    public void pauseScan() {
        if (this.scanner != null) {
            this.scanner.pauseScan();
        }
    }

    /**
     * False while no scanner has been supplied.
     */
    public boolean isPaused() {
        return this.scanner != null && this.scanner.isPaused();
    }

    /**
     * Synchronized because notify needs the monitor that waitWhilePaused waits on. It wakes the
     * scan thread and resumes the scanner if it is paused, but only while a scan is running.
     */
    public synchronized void resumeScan() {
        if (this.scanRunning.get()) {
            notify();
            if (this.scanner.isPaused()) {
                this.scanner.resumeScan();
            }
        }
    }

    public int getThreatCount() {
        return this.threatCount;
    }

    public long getScanDuration() {
        return this.scanDurationMs;
    }

    /**
     * An uninstalled pending package turns one ignored count into a removed one. Pending apps are
     * then filtered: entries whose app lacks flag bit 0x200000 are dropped, while missing packages
     * stay. Example: of 3 apps, one lacking the bit and one uninstalled gives skippedCount 2. Both
     * collections are cleared, so each entry is counted only once.
     */
    private void refreshPendingPackages() {
        PackageManager packageManager = KMSApplication.appContext.getPackageManager();
        if (!this.pendingPackages.isEmpty()) {
            Iterator<String> it = this.pendingPackages.iterator();
            while (it.hasNext()) {
                try {
                    packageManager.getPackageInfo(it.next(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    this.ignoredCount--;
                    this.removedCount++;
                }
            }
            this.pendingPackages.clear();
        }
        if (!this.pendingApps.isEmpty()) {
            Iterator<String> it2 = this.pendingApps.iterator();
            while (it2.hasNext()) {
                try {
                    if ((packageManager.getApplicationInfo(it2.next(), 0).flags & 2097152) != 2097152) {
                        it2.remove();
                    }
                } catch (PackageManager.NameNotFoundException e2) {
                } catch (NoSuchElementException e3) {
                } catch (IllegalStateException e4) {
                } catch (UnsupportedOperationException e5) {
                }
            }
            this.skippedCount = this.pendingApps.size();
            this.pendingApps.clear();
        }
    }

    /**
     * A listener that joins mid-scan gets the current infected count and current object name at
     * once, instead of waiting for the next throttled update.
     */
    public void addListener(ScanListener listener) {
        this.listeners.addIfAbsent(listener);
        if (this.scanRunning.get()) {
            listener.onFileProcessed(this.infectedCount);
            listener.onFileScanStarted(this.currentObjectName);
        }
    }

    /**
     * Returns null without changing anything if a scan is already running. Otherwise it resets
     * every counter, stores the scanner and session, starts the scan thread and returns it.
     * onScanStarted goes out after the thread starts, so scan events may reach listeners before
     * it. z3 becomes ScanRunnable's error-code switch.
     */
    public final Thread startScan(Scanner scanner2, int i, String str, boolean z, boolean z2, boolean z3, ListenerRegistry2 notifier) {
        KMSLog.d(ky(this.encodedData[342] - 1, 182, this.encodedData[189]), String.format(ky(this.encodedData[51], 228, -this.encodedData[91]), new Object[]{Integer.valueOf(i), str, Boolean.valueOf(z), Boolean.valueOf(z2)}));
        if (!this.scanRunning.compareAndSet(false, true)) {
            return null;
        }
        this.stopRequested = false;
        this.scanType = i;
        this.scanTarget = str;
        this.fullScan = z;
        this.deepScan = z2;
        this.scanner = scanner2;
        this.infectedCount = 0;
        this.totalAppCount = 0;
        this.threatCount = 0;
        this.removedCount = 0;
        this.ignoredCount = 0;
        this.quarantineCount = 0;
        this.scanDurationMs = 0;
        this.fileCount = 0;
        this.skippedCount = 0;
        this.scannedCount = 0;
        this.lastProgressPercent = 0;
        this.pendingPackages.clear();
        // Resetting here means configure must be called after startScan for silent mode to apply.
        this.silentMode = false;
        this.currentObjectName = "";
        this.scanStartTime = SystemClock.elapsedRealtime();
        this.lastNotifyTime = this.scanStartTime;
        this.lastEventTime = this.scanStartTime;
        this.scanSession = notifier;
        if (!this.monitorStarted.get()) {
            this.detectedPackages.clear();
        }
        Thread thread = new Thread(new ScanRunnable(z3));
        thread.start();
        Iterator<ScanListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onScanStarted();
        }
        return thread;
    }

    /**
     * Called through scanSession while handleUserAction waits on an app threat, and resumes the
     * paused scan.
     */
    @Override
    public void onStateChanged() {
        resumeScan();
    }

    /**
     * Drops system apps that were never updated (FLAG_SYSTEM set, FLAG_UPDATED_SYSTEM_APP clear),
     * uid 0, and apps whose sourceDir starts with a decoded prefix, then scans the rest. With z
     * true it also sets the progress total and writes the type-7 report. A null app list still
     * produces one zero event.
     */
    private void scanInstalledApps(int i, int i2, boolean z) {
        this.scanning = true;
        List installedApplications = SdkUtils.getInstalledApplications(KMSApplication.appContext, 0);
        if (installedApplications != null) {
            Iterator it = installedApplications.iterator();
            while (it.hasNext()) {
                ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                if (((applicationInfo.flags & 1) != 0 && (applicationInfo.flags & 128) == 0) || applicationInfo.uid == 0 || applicationInfo.sourceDir.startsWith(ky(this.encodedData[189], 290, this.encodedData[207]))) {
                    it.remove();
                }
            }
            if (z) {
                this.totalAppCount = installedApplications.size();
                notifyTotal(this.totalAppCount);
            }
            scanAppList(installedApplications, i, i2);
        } else {
            if (z) {
                this.totalAppCount = 0;
                notifyTotal(this.totalAppCount);
            }
            scanAppList(null, i, i2);
        }
        if (z) {
            refreshPendingPackages();
            Reports.add(7, new Serializable[]{this.scanTarget, Integer.valueOf(this.infectedCount), Integer.valueOf(this.threatCount), Integer.valueOf(this.fileCount), Integer.valueOf(this.quarantineCount), Integer.valueOf(this.removedCount), Integer.valueOf(this.ignoredCount)});
        }
        // Setting 10 is reset and the status notification refreshed after each app phase, whether
        // or not any apps were scanned.
        ConfigEntries cb = SettingsRegistry.getPrimarySettings();
        cb.setValue(10, 0);
        cb.saveAll();
        StatusNotifier.refresh();
        this.scanning = false;
    }

    /**
     * Scans apps one by one, with this object as both listeners, and remembers each app so case 5
     * events can show its process name. scannedCount grows here per app, which is why case 0 skips
     * counting while scanning is true. A stop request is checked only after each app ends.
     */
    private void scanAppList(List<ApplicationInfo> list, int i, int i2) {
        if (list != null) {
            // The stored field gets bit 16384 added, but the scanner call below receives the flags
            // without it.
            this.scanFlags = i | 16384;
            this.scanMode = i2;
            for (ApplicationInfo applicationInfo : list) {
                this.currentApp = applicationInfo;
                this.scanner.scanInstalledApplication(applicationInfo, i2, this, this, true, i);
                if (this.scanner instanceof ScannerImpl) {
                    String message = ((ScannerImpl) this.scanner).難經本義();
                    if (message != null) {
                        com.google.android.apps.analytics.easytracking.GA.一難(message);
                    }
                }
                this.scannedCount++;
                if (this.stopRequested) {
                    return;
                }
            }
            return;
        }
        onScanEvent(0, 0, null, ThreatType.None);
    }

    /**
     * A directory target is first resolved through Utils.getScanFolderPath and skipped if that
     * returns null, with the extra paths scanned alongside. A file target ignores strArr. Any
     * message the scanner leaves behind is then sent to analytics.
     */
    private void scanPath(String str, int i, int i2, String[] strArr) {
        KMSLog.d(ky(this.encodedData[342] - 1, 182, this.encodedData[189]), String.format(ky(this.encodedData[51], this.encodedData[51], this.encodedData[26]), new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2), Arrays.toString(strArr)}));
        if (this.scanner.isDirectory(str)) {
            String str2 = Utils.getScanFolderPath(str);
            if (str2 != null) {
                this.scanner.scanFolder(str2, i, i2, this, strArr, true);
            }
        } else {
            this.scanner.scanFile(str, i, i2, this, true);
        }
        if (this.scanner instanceof ScannerImpl) {
            String message = ((ScannerImpl) this.scanner).難經本義();
            if (message != null) {
                com.google.android.apps.analytics.easytracking.GA.一難(message);
            }
        }
    }

    /**
     * Wraps one string in a one-element array, the form scanPath takes for extra paths.
     */
    static String[] singleton(String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(str);
        return (String[]) arrayList.toArray(new String[0]);
    }

    /**
     * Tells every listener the total number of apps, so they can scale the progress reports that
     * follow.
     */
    void notifyTotal(int i) {
        Iterator<ScanListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onProgressCalculated(i);
        }
    }

    /**
     * Collects packages of suspicious applications not in the known-package list; runScan starts
     * the monitor when any were collected.
     */
    @Override
    public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType) {
        if (threatInfo.isApplication() && !Utils.isKnownPackage(threatInfo.getPackageName())) {
            this.detectedPackages.add(threatInfo.getPackageName());
        }
    }

    /**
     * compareAndSet makes sure only the first call starts the monitor. The wake lock is kept in a
     * field, not released here.
     */
    private void startMonitor() {
        if (this.monitorStarted.compareAndSet(false, true)) {
            this.wakeLock = DeviceIdentity.acquireWakeLock(KMSApplication.appContext, ky(this.encodedData[202], 330, this.encodedData[92]));
            new Thread(new AppScanTask(this)).start();
        }
    }

    /**
     * Dispatches on the event kind in i. Logs a status line at most once every 60 s. Returns 2
     * once a stop is requested and 0 otherwise, for every event kind.
     */
    @Override
    public int onScanEvent(int i, int i2, ThreatInfo threatInfo, ThreatType threatType) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - this.lastStatusTime >= 60000) {
            this.lastStatusTime = elapsedRealtime;
            KMSLog.warn(ky(this.encodedData[342] - 1, 182, this.encodedData[189]), ky(this.encodedData[0], 197, -this.encodedData[236]) + String.valueOf(this.lastStatusTime));
        }
        switch (i) {
            case 0:
                if (!this.scanning) {
                    this.scannedCount++;
                }
                // Listeners get the count, not the percent, and only when the integer percent
                // rises. Example with 200 apps: scanned 2 gives 1% and a notice, 3 stays at 1% and
                // sends none, 4 gives 2% and a notice.
                if (this.totalAppCount != 0) {
                    int i3 = (this.scannedCount * 100) / this.totalAppCount;
                    if (i3 - this.lastProgressPercent >= 1) {
                        this.lastProgressPercent = i3;
                        Iterator<ScanListener> it = this.listeners.iterator();
                        while (it.hasNext()) {
                            it.next().onProgressChanged(this.scannedCount);
                        }
                        break;
                    }
                }
                break;
            case 1:
                // A detection whose package is blank gets one from its file path. It is counted
                // and reported unless the package is both known and trusted; a file with no
                // package outside the app phase is always counted.
                String packageName = threatInfo.getPackageName();
                if (StringUtils.isBlank(packageName)) {
                    packageName = Utils.getPackageNameByPath(threatInfo.getFileFullPath());
                }
                if ((!this.scanning && packageName == null) || !Utils.isKnownPackage(packageName) || !isTrusted(packageName)) {
                    this.threatCount++;
                    Reports.addDetection(threatType, threatInfo.getFileFullPath(), threatInfo.getVirusName());
                    KMSApplication.onThreatDetected();
                    Utils.onThreatDetected();
                    Iterator<ScanListener> it2 = this.listeners.iterator();
                    while (it2.hasNext()) {
                        it2.next().onVirusDetected(threatInfo.getFileFullPath(), threatInfo.getVirusName());
                    }
                    // Setting 1 is the same deep-scan setting runScan reads. Only when it is false
                    // is an action taken: package-less files outside the app phase go to
                    // handleThreatAction, and everything else goes to handleUserAction as a record
                    // carrying the package.
                    if (!((Boolean) SettingsRegistry.getPrimarySettings().getValue(1)).booleanValue()) {
                        if (!this.scanning && packageName == null) {
                            handleThreatAction(threatInfo, threatType);
                            break;
                        }
                        handleUserAction(buildThreatRecord(threatInfo, packageName), threatType);
                    }
                }
                break;
            case 2:
                // Result codes 0, 1 and 5 count as infected. Code 9 reports low memory and then
                // falls through to be counted as ignored along with 2–4 and 6–8. Any other code
                // changes no counter.
                switch (i2) {
                    case 0:
                    case 1:
                    case 5:
                        this.infectedCount++;
                        break;
                    case 9:
                        Utils.handleLowMemory(KMSApplication.getContext());
                        AppContext.getEventBus().publish(AntivirusEventType.ScanFailedNotEnoughMemory.newEvent());
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        this.ignoredCount++;
                        break;
                }
                long elapsedRealtime2 = SystemClock.elapsedRealtime();
                // Listener updates of the infected count are throttled to one every 300 ms.
                if (elapsedRealtime2 - this.lastNotifyTime >= 300) {
                    this.lastNotifyTime = elapsedRealtime2;
                    Iterator<ScanListener> it3 = this.listeners.iterator();
                    while (it3.hasNext()) {
                        it3.next().onObjectCountChanged(this.infectedCount);
                    }
                    break;
                }
                break;
            case 3:
                com.google.android.apps.analytics.easytracking.GA.難經本義(com.google.android.apps.analytics.easytracking.GA.AvWhenVirusWasFound.DuringScanning);
                String packageName2 = threatInfo.getPackageName();
                ThreatInfo threatRecord = threatInfo;
                // A threat without a package is wrapped with the package found from its path, when
                // there is one. Application records go to handleUserAction; everything else goes
                // to handleThreatAction with the original info.
                if (StringUtils.isBlank(packageName2)) {
                    String pathPackageName = Utils.getPackageNameByPath(threatInfo.getFileFullPath());
                    if (!StringUtils.isBlank(pathPackageName)) {
                        threatRecord = buildThreatRecord(threatInfo, pathPackageName);
                    }
                }
                if (threatRecord.isApplication()) {
                    handleUserAction(threatRecord, threatType);
                    break;
                }
                handleThreatAction(threatInfo, threatType);
                break;
            case 5:
                long elapsedRealtime3 = SystemClock.elapsedRealtime();
                // Throttled to one every 300 ms. In an app-only scan (type 8) the name is prefixed
                // by the current app's process name; otherwise it is prefixed by the file path
                // when the object sits inside that file.
                if (elapsedRealtime3 - this.lastEventTime >= 300) {
                    this.lastEventTime = elapsedRealtime3;
                    String str = "";
                    if (this.scanType == 8) {
                        str = this.currentApp.processName + ky(this.encodedData[25], this.encodedData[25] | 0x15, this.encodedData[40]);
                    } else if (!(threatInfo.getFileFullPath() == null || threatInfo.getObjectName().equals(threatInfo.getFileFullPath()))) {
                        str = threatInfo.getFileFullPath() + ky(this.encodedData[189], this.encodedData[46], this.encodedData[25]);
                    }
                    Iterator<ScanListener> it4 = this.listeners.iterator();
                    while (it4.hasNext()) {
                        ScanListener next = it4.next();
                        this.currentObjectName = str + threatInfo.getObjectName();
                        next.onFileScanStarted(this.currentObjectName);
                    }
                    break;
                }
                break;
            case 10:
                // Each such event adds to fileCount and writes a type-0 report, using the object
                // name when the path is blank.
                this.fileCount++;
                if (StringUtils.isBlank(threatInfo.getFileFullPath())) {
                    Reports.add(0, threatInfo.getObjectName());
                    break;
                } else {
                    Reports.add(0, threatInfo.getFileFullPath());
                    break;
                }
        }
        if (this.stopRequested) {
            return 2;
        }
        return 0;
    }

    /**
     * Copies the threat details into a record marked as an application and tagged with the given
     * package name.
     */
    private static ThreatRecord2 buildThreatRecord(ThreatInfo threatInfo, String str) {
        return new ThreatRecord2(threatInfo.getVirusName(), threatInfo.getObjectName(), threatInfo.getFileFullPath(), true, str, threatInfo.isDeviceAdminThreat(KMSApplication.getContext()), threatInfo.isCloudCheckFailed());
    }

    /**
     * Setting 2 picks the action: 0 quarantines, 2 uses action 1, 3 ignores. Setting 1 without
     * silent mode presets action 1, opens the prompt and blocks until the scan resumes; whatever
     * actionChoice then holds is applied. In silent mode setting 1 leaves the previous choice
     * unchanged.
     */
    private void handleThreatAction(ThreatInfo threatInfo, ThreatType threatType) {
        int intValue = (Integer) SettingsRegistry.getPrimarySettings().getValue(2);
        if (intValue == 0) {
            this.actionChoice = 2;
        } else if (intValue == 2) {
            this.actionChoice = 1;
        } else if (intValue == 3) {
            this.actionChoice = 3;
        } else if (intValue == 1 && !this.silentMode) {
            this.actionChoice = 1;
            Context context = KMSApplication.appContext;
            Intent intent = new Intent(KMSApplication.appContext, ThreatActionActivity.class);
            intent.addFlags( 0x10000000);
            intent.putExtra(ky(this.encodedData[295], this.encodedData[283], -this.encodedData[29]), threatInfo.getVirusName());
            intent.putExtra(ky(this.encodedData[295], 108, -this.encodedData[27]), threatInfo.getFileFullPath());
            intent.putExtra(ky(this.encodedData[295], 160, -this.encodedData[29]), threatType);
            intent.putExtra(ky(this.encodedData[295], this.encodedData[46], -this.encodedData[29]), 1);
            intent.putExtra(ky(this.encodedData[295], 260, 30), 1);
            // Pausing before the activity starts means isPaused is already true when
            // waitWhilePaused checks it, so the thread blocks even if the screen shows up slowly.
            pauseScan();
            context.startActivity(intent);
            waitWhilePaused();
        }
        // Counts rise only when the handler reports success. Action 3 also writes a type-4 report
        // with the file path.
        switch (this.actionChoice) {
            case 1:
                if (ThreatQuarantineHandler.handleDetectedThreat(threatInfo, threatType, true)) {
                    this.removedCount++;
                    return;
                }
                return;
            case 2:
                if (ThreatQuarantineHandler.quarantineThreat(threatInfo, threatType)) {
                    this.quarantineCount++;
                    return;
                }
                return;
            case 3:
                this.ignoredCount++;
                Reports.add(4, threatInfo.getFileFullPath());
                return;
            default:
                return;
        }
    }

    /**
     * Unless setting 2 says ignore, it kills the package's background processes, logging any
     * failure, and prompts the user with mode 2 when the package is unknown or untrusted. A known,
     * trusted package keeps the previous actionChoice.
     */
    private void handleUserAction(ThreatInfo threatInfo, ThreatType threatType) {
        String packageName = threatInfo.getPackageName();
        Context context = KMSApplication.appContext;
        if (((Integer) SettingsRegistry.getPrimarySettings().getValue(2)).intValue() == 3) {
            this.actionChoice = 3;
        } else {
            ActivityManager dd = (ActivityManager) context.getSystemService(ky(this.encodedData[158], stringKey - 2, this.encodedData[93]));
            try {
                ProcessKiller.killBackground(dd, packageName);
            } catch (Exception e) {
                KMSLog.w(ky(this.encodedData[342] - 1, 182, this.encodedData[189]), ky(this.encodedData[193] + 1, 23, -this.encodedData[236]) + packageName, e);
            }
            PackageManager packageManager = context.getPackageManager();
            if (this.currentApp == null) {
                try {
                    packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
                } catch (PackageManager.NameNotFoundException e2) {
                }
            } else {
                this.currentApp.loadLabel(packageManager).toString();
            }
            if (!Utils.isKnownPackage(packageName) || !isTrusted(packageName)) {
                Intent intent = new Intent(context, ThreatActionActivity.class);
                intent.addFlags( 0x10000000);
                intent.putExtra(ky(this.encodedData[295], this.encodedData[283], -this.encodedData[29]), threatInfo.getVirusName());
                intent.putExtra(ky(this.encodedData[295], 108, -this.encodedData[27]), threatInfo.getFileFullPath());
                intent.putExtra(ky(this.encodedData[295], 135, this.encodedData[26]), packageName);
                intent.putExtra(ky(this.encodedData[295], 160, -this.encodedData[29]), threatType);
                intent.putExtra(ky(this.encodedData[295], this.encodedData[46], -this.encodedData[29]), 2);
                intent.putExtra(ky(this.encodedData[295], 260, 30), 1);
                pauseScan();
                context.startActivity(intent);
                waitWhilePaused();
            }
        }
        // Actions 1 and 2 queue the package and count it as ignored until refreshPendingPackages
        // finds it gone. For applications the scan is paused again, with this object registered on
        // scanSession, until onStateChanged resumes it; the listener is removed afterwards. Action
        // 4 queues the package for the skipped count.
        switch (this.actionChoice) {
            case 1:
            case 2:
                this.pendingPackages.add(packageName);
                this.ignoredCount++;
                if (threatInfo.isApplication()) {
                    pauseScan();
                    this.scanSession.addListener(this);
                    waitWhilePaused();
                    this.scanSession.removeListener(this);
                    return;
                }
                return;
            case 3:
                this.ignoredCount++;
                Reports.add(4, threatInfo.getFileFullPath());
                return;
            case 4:
                this.pendingApps.add(packageName);
                return;
            default:
                return;
        }
    }

    /**
     * Loops on isPaused, so a notify while the scanner is still paused sends the thread back to
     * waiting. Shares the monitor with resumeScan.
     */
    private synchronized void waitWhilePaused() {
        while (isPaused()) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * This app's own ApplicationInfo. A failed lookup becomes a RuntimeException instead of a
     * checked exception.
     */
    final ApplicationInfo getCurrentAppInfo() {
        try {
            return fetchAppInfo(KMSApplication.appContext.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(ky(this.encodedData[346] - 1, 296, this.encodedData[342]));
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    final ApplicationInfo getAppInfo(String str) {
        try {
            return fetchAppInfo(str);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private ApplicationInfo fetchAppInfo(String str) throws PackageManager.NameNotFoundException {
        return KMSApplication.appContext.getPackageManager().getApplicationInfo(str, 0);
    }

    /**
     * Trusted means on the whitelist or stored as a line in FileLineStore.
     */
    private boolean isTrusted(String str) {
        return Utils.isWhitelisted(str) || FileLineStore.containsLine(str);
    }

    /**
     * Packages no longer installed are dropped. The rest are paired with firstInstallTime, ordered
     * by DescendingPairComparator, and returned as an unmodifiable list of names.
     */
    static List<String> sortByInstallTime(Set<String> set) {
        ArrayList arrayList = new ArrayList(set.size());
        PackageManager packageManager = KMSApplication.appContext.getPackageManager();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String next = it.next();
            try {
                arrayList.add(new Pair(next, Long.valueOf(packageManager.getPackageInfo(next, 0).firstInstallTime)));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        Collections.sort(arrayList, new DescendingPairComparator());
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            arrayList2.add(((Pair) it2.next()).first);
        }
        return Collections.unmodifiableList(arrayList2);
    }

    // Decodes an obfuscated string from encodedData.
    private static String ky(int i, int i2, int i3) {
        // Builds a string of i3 + 1 bytes, so i3 must not be negative. The first byte is i + 32,
        // and each following byte is the previous one plus the next table entry plus 1, with
        // entries read from index i2 + 5 upward. The result is interned. Example: i3 = 2 gives 3
        // chars using two table entries.
        int i4 = i2 + 4;
        byte[] bArr = encodedData;

        byte[] bArr2 = new byte[(i3 + 1)];
        int i5 = -1;
        int i6 = i + 32;
        int i7 = bArr2.length - 1;
        if (bArr == null) {
            i6 = i6 + i4 + 1;
        }


        while (true) {
            i5++;
                bArr2[i5] = (byte) i6;
                if (i5 == i7) {
                    return new String(bArr2, 0).intern();
                }

                i6 = i6 + bArr[++i4] + 1;

        }
    }
}// end class ScanTask
