/*
 * Runs a background thread that takes scan jobs from an AvSynchronizedQueue and scans each path
 * with the antivirus engine, acting as the engine's event listener. For each job, run resets the
 * per-job state and derives a display name and a package name. It reads them from package info
 * when the job kind is 1 and the path has the decoded suffix, then scans either a folder or a
 * single file. Detection events reach handleThreat, which handles the first threat, shows
 * ThreatActionActivity and waits for the job owner's answer. It then deletes, quarantines or
 * records the item.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.apps.analytics.easytracking.GA;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.evvania.antivirus.AvSynchronizedQueue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class ScanWorker implements Runnable, ScannerEventListener {
    private static final byte[] encodedTable = {
            105, -62, -29, 111, 9, -5, -66, 58, -1, 3, -72, 68, -5, -17, 10, -20,
            -1, 14, -14, 3, -4, -67, 60, -1, -14, -2, 48, -24, -1, 8, 1, -14,
            3, -4, -81, 84, -18, -2, 0, -10, -72, 72, -5, 0, -3, -6, 2, -10,
            -74, 81, -15, -6, -72, 62, 12, -3, -83, 48, 12, -8, -1, 14, -14, 10,
            -16, 8, 2, 9, -5, -66, 58, -1, 3, -72, 68, -5, -17, 10, -20, -1,
            14, -14, 3, -4, -67, 56, 2, -11, 6, 9, -5, -66, 58, -1, 3, -72,
            68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 53, 0, 0, -10, -9,
            14, -18, 16, -15, 9, -5, -66, 58, -1, 3, -72, 68, -5, -17, 10, -20,
            -1, 14, -14, 3, -4, -67, 63, -18, -1, 5, -13, 3, -5, 9, -5, -66,
            58, -1, 3, -72, 68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 67,
            2, -12, -14, 9, -5, -66, 58, -1, 3, -72, 68, -5, -17, 10, -20, -1,
            14, -14, 3, -4, -67, 59, -14, 17, -10, -14, 2, -6, -4, -1, 9, -6,
            -5, 50, -38, 13, -5, 10, -3, -8, 2, -10, -22, 17, 7, -16, -7, 0
    };
    private static int salt = 233;
    /**
     * run checks this on every pass; while it stays true the thread keeps polling the queue.
     */
    private final AtomicBoolean running = new AtomicBoolean(true);

    private final Context appContext = KMSApplication.context;
    private final AvSynchronizedQueue queue;
    /**
     * run sets this before each scan, and handleThreat reads it from the scanner callbacks for
     * that same job.
     */
    private ScanItem currentTask;
    /**
     * The display name used in messages: the app label, or else the file name.
     */
    private volatile String resultPath;
    /**
     * Limits handling to one threat per job; it is reset before each scan.
     */
    private boolean threatReported;
    /**
     * True when Utils.getScanMode() is 0. It suppresses all user messages and the prompt, and it
     * adds the 0x800 flag bit and lowers the scan level.
     */
    private boolean skipNotify;
    private volatile String packageName;

    /**
     * The constructor starts the thread itself, so run can begin before the caller holds the
     * reference.
     */
    protected ScanWorker(AvSynchronizedQueue queue) {
        this.queue = queue;
        new Thread(this).start();
    }

    @Override
    public void run() {
        KMSApplication main = KMSApplication.getInstance();

        // The application may not be initialized when this thread starts, so run initializes it
        // before touching the engine.
        if (!main.isInitialized()) {
            main.initialize();
        }

        while (this.running.get()) {
            this.currentTask = queue.poll();

            // A null task, or a missing engine, skips straight to the next poll.
            if (this.currentTask == null) {
                continue;
            }

            Antivirus avs = KMSApplication.getAntivirus();

            if (avs == null) {
                continue;
            }
            Scanner antivirusScanner = avs.createScanner();

            if (antivirusScanner != null) {
                try {
                    ConfigEntries settings = SettingsRegistry.getPrimarySettings();
                    this.skipNotify = Utils.getScanMode() == 0;

                    // 0x202 when setting 8 is true and messages are on, and 0xA02 otherwise, which
                    // is 0x202 with the 0x800 bit added.
                    int scanFlags = ((Boolean) settings.getValue(8) && !this.skipNotify) ? 0x202 : 0xA02;
                    this.threatReported = false;

                    String filePath = this.currentTask.getPath();

                    // Cleared so the previous job's names are never reused for this one.
                    resultPath = null;
                    packageName = null;

                    if (this.currentTask.getKind() == 1) {
                        byte seed = encodedTable[38];
                        if (filePath.toLowerCase().endsWith(decodeString(seed, seed, seed | 0x88))) {
                            PackageInfo packageInfo = Utils.getArchivePackageInfo(filePath);
                            if (packageInfo != null) {
                                resultPath = Utils.getAppLabel(packageInfo, filePath);
                                packageName = packageInfo.packageName;
                            }
                        }
                    }
                    // Fallbacks: the package name becomes the file name, and the display name
                    // becomes the package name. For example, a kind-1 file with no readable
                    // package info is shown by its file name.
                    if (packageName == null){
                        packageName = Utils.getFileName(filePath);
                    }
                    if (resultPath == null){
                        resultPath = packageName;
                    }
                    // Level 2 in the message-free mode and 5 otherwise.
                    int scanLevel = this.skipNotify ? 2 : 5;

                    // Directories are scanned through the folder from Utils.getScanFolderPath. A
                    // null folder skips the scan, but the clean message below can still appear.
                    if (antivirusScanner.isDirectory(filePath)) {
                        String archiveFolder = Utils.getScanFolderPath(filePath);
                        if (archiveFolder != null) {
                            antivirusScanner.scanFolder(archiveFolder, scanFlags, scanLevel, this, null, true);
                        }
                    } else {
                        antivirusScanner.scanFile(filePath, scanFlags, scanLevel, this, true);
                    }

                    // Only ScannerImpl exposes the signatures date, and it is sent to analytics
                    // when present.
                    if (antivirusScanner instanceof ScannerImpl) {
                        String signaturesDate = ((ScannerImpl) antivirusScanner).難經本義();
                        if (signaturesDate != null) {
                            GA.一難(signaturesDate);
                        }
                    }

                    // No threat was handled during the scan call, so the item is announced with
                    // ThreatType.None and a 3000 value.
                    if (!this.threatReported && !this.skipNotify) {
                        Utils.showThreatMessage(appContext, resultPath, null, 3000, ThreatType.None);
                    }
                } catch (Exception e) {
                    // A failure in one job is logged, and the loop goes on to the next job.
                    KMSLog.error(decodeString(19, encodedTable[54], encodedTable[38]), "", e);
                }
            }
        }
    }

    /**
     * Acts only on event types 1 and 3, and only for the first threat of a job when messages are
     * on. The detection is recorded and the package's background processes are stopped before
     * ThreatActionActivity opens. This callback then blocks in await until the job owner holds the
     * user's choice, and it applies that choice.
     */
    private void handleThreat(int eventType, int objectId, ThreatInfo threatInfo, ThreatType threatType) {
        if (eventType == 3 || eventType == 1) {
            if (!this.threatReported && !this.skipNotify) {
                String virusName = threatInfo.getVirusName();
                String filePath = threatInfo.getFileFullPath();
                String pkgName = threatInfo.getPackageName();

                GA.難經本義(GA.AvWhenVirusWasFound.DuringDownloading);

                this.threatReported = true;

                Reports.addDetection(threatType, filePath, virusName);

                KMSApplication.onThreatDetected();

                int threatAction;
                // A blank package name marks a file threat (action 1), which is shown under
                // resultPath; otherwise it is an app threat (action 2).
                if (StringUtils.isBlank(pkgName)) {
                    threatAction = 1;
                    pkgName = resultPath;
                } else {
                    threatAction = 2;
                    // The system service name is built by decodeString from numbers taken from the
                    // table, and the result is cast to ActivityManager.
                    int serviceNameStart = encodedTable[193] + 1;
                    int serviceNameLength = -encodedTable[20];
                    ActivityManager activityManager = (ActivityManager) this.appContext.getSystemService(
                            decodeString(serviceNameStart, serviceNameLength, serviceNameLength | 0x81));

                    // A failure to stop the processes is logged with the package name and does not
                    // interrupt the rest of the flow.
                    try {
                        ProcessKiller.killBackground(activityManager, pkgName);
                    } catch (Exception e) {
                        KMSLog.error(decodeString(19, encodedTable[54], encodedTable[38]),
                                decodeString(23, 28, 167) + pkgName, e);
                    }
                }

                Utils.showThreatMessage(appContext, resultPath, virusName, 3000, threatType);

                StatusNotifier.refresh();

                Intent intent = new Intent(appContext, ThreatActionActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Extras carry the virus name, file path, package name, threat type and action,
                // under decoded keys that ThreatActionActivity must read with the same strings.
                intent.putExtra(decodeString(encodedTable[107], 19, 126), virusName);
                intent.putExtra(decodeString(encodedTable[107], -encodedTable[27], salt & 0x17e), filePath);
                intent.putExtra(decodeString(encodedTable[107], -encodedTable[202], 77), pkgName);
                intent.putExtra(decodeString(encodedTable[107], 19, encodedTable[107] - 1), threatType);
                intent.putExtra(decodeString(encodedTable[107], 19, 189), threatAction);

                // Kind-1 jobs get one more extra with the value 3.
                if (this.currentTask.getKind() == 1) {
                    intent.putExtra(decodeString(encodedTable[107], 27, 30), 3);
                }

                appContext.startActivity(intent);

                // Blocks this scanner callback until the owner is released with the user's answer.
                currentTask.getOwner().await();

                // State 1 deletes the file for kind-1 jobs and records report 1 on success or 5 on
                // failure. State 2 quarantines the threat and state 3 records report 4. Any other
                // state does nothing.
                switch (currentTask.getOwner().getState()) {
                    case 1: {
                        if (this.currentTask.getKind() == 1) {
                            if (new File(currentTask.getPath()).delete()) {
                                Reports.add(1, filePath);
                            } else {
                                Reports.add(5, filePath);
                            }
                        }
                        break;
                    }
                    case 2: {
                        ThreatQuarantineHandler.quarantineThreat(threatInfo, threatType);
                        break;
                    }
                    case 3: {
                        Reports.add(4, filePath);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every event is passed to handleThreat, and the engine always receives 0.
     */
    @Override
    public int onScanEvent(int EventType, int ObjectID, ThreatInfo ThreatInfo, ThreatType ThreatsType) {
        handleThreat(EventType, ObjectID, ThreatInfo, ThreatsType);
        return 0;
    }

    // Decodes an obfuscated string from the byte table.
    private static  String decodeString(int first, int count, int offset) {
        // The length is count+4 and the first byte is first+46. Each later byte adds
        // table[index]+3, with index incremented before each write, starting from 192-offset.
        // Results are interned so that repeated decodes share one instance.
        int value = first + 46;
        int length = count + 4;
        int index = 192 - offset;
        byte[] table = encodedTable;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;

        if (table == null) {
            value = value + index + 3;
        }

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value = value + table[index] + 3;
        }
    }
}
