/*
 * Runs file scans for folder watchers on one shared background thread. Watchers call register to
 * join, which starts the worker thread if none is running, enqueue to queue a path, and unregister
 * or removePendingFor to drop their work. The worker drains the queue, scans each file that still
 * exists, and routes the scanner's callbacks to the watcher of the current request through
 * currentMonitor. Around each batch it calls onMonitorStart(2) and onMonitorStop(2) on the global
 * monitoring listener, then waits on this object, and it ends once no watcher is registered.
 */
package app.core;

import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;
import com.norsavia.antivirus.foldermonitor.FolderMonitorSuspiciousListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

final class FolderScanner implements Runnable, ScannerEventListener, ScannerSuspiciousEventListener {

    /**
     * Filled by enqueue on other threads and drained by the worker, so a concurrent queue is used;
     * notify on this object wakes the worker.
     */
    private final Queue<ScanRequest> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Registry of watchers, and the value is only a placeholder. Weak keys let a collected watcher
     * drop out, and the worker ends when this map is empty. It is guarded by its own lock.
     */
    private final Map<FolderWatcher, Object> monitorsByWatcher = new WeakHashMap<>();
    private static volatile FolderScanner instance = null;
    final private Scanner scanner;
    /**
     * Non-null while a worker runs; the worker clears it under this object's lock just before it
     * returns, so register starts a new thread only when needed.
     */
    private volatile Thread workerThread;
    private static final String logTag = FolderScanner.class.getSimpleName();
    /**
     * Watcher of the file being scanned. Both onScanEvent callbacks read it, and removePendingFor
     * clears it so that events for a detached watcher are no longer forwarded.
     */
    private volatile WeakReference<FolderWatcher> currentMonitor;
    /**
     * Set to 0 at the start of each file's scan and to 1 once a detection event arrives for that
     * file.
     */
    private volatile int scanState;


    private FolderScanner() {
        scanner = ((AntivirusImpl) AntivirusInstance.getInstance()).createOnAccessScanner();
    }

    /**
     * Lazy singleton initialization (double-check locking).
     */

    static FolderScanner getInstance() {
        FolderScanner object = instance;
        if (object == null) {
            synchronized (FolderScanner.class) {
                object = instance;
                if (object == null) {
                    object = new FolderScanner();
                    instance = object;
                }
            }
        }
        return object;
    }

    /**
     * The watcher's flags, cure mode and suspicious listener are read when the scan starts, so
     * setter changes also apply to files already queued. A request whose watcher has been
     * collected is skipped.
     */
    private void scanFile(final ScanRequest request) {
        boolean isMonitorReady = true;
        // Set before scanner.scanFile so the callbacks can find the watcher, and reset to null
        // afterwards.
        currentMonitor = request.watcher;
        FolderMonitorSuspiciousListener suspiciousListener = null;
        int flags = 0;
        int cureMode = 0;
        FolderWatcher watcher = currentMonitor.get();
        if (watcher != null) {
            suspiciousListener = watcher.getSuspiciousListener();
            flags = watcher.getFlags();
            cureMode = watcher.getCureMode();
        } else {
            isMonitorReady = false;
        }


        if (isMonitorReady) {
            scanState = 0;
            scanner.scanFile(request.path,
                    flags,
                    cureMode,
                    this,
                    suspiciousListener == null ? null : this,
                    true);
        }
        currentMonitor = null;
    }


    @Override
    public int onScanEvent(int event, int progress, ThreatInfo threatInfo, ThreatType dt) {
        int result = 0;
        if (1 == event) {
            FolderWatcher monitor = currentMonitor.get();
            if (monitor != null) {
                FolderMonitorListener ml = monitor.getMonitorListener();
                if (ml != null) {
                    boolean remove = ml.onVirusDetected(threatInfo, dt);
                    if (remove)
                        result = 2;
                }
            }
            scanState = 1;
        } else if (0 == event) {
            if (0 == scanState) {
                // if there is no virus found
                FolderWatcher monitor = currentMonitor.get();
                if (monitor != null) {
                    FolderMonitorListener ml = monitor.getMonitorListener();
                    // Only listeners that also implement FolderThreatListener receive this call.
                    if (ml instanceof FolderThreatListener) {
                        ((FolderThreatListener) ml).onThreatFound(threatInfo, dt);
                    }
                }

            }
        }
        return result;
    }

    /**
     * Suspicious event callback.
     */
    @Override
    public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousType) {
        FolderWatcher monitor = currentMonitor.get();
        if (monitor != null) {
            FolderMonitorSuspiciousListener suspiciousListener = monitor.getSuspiciousListener();
            if (suspiciousListener != null) {
                suspiciousListener.onSuspiciousDetected(threatInfo, suspiciousType);
            }
        }
    }

    @Override
    public void run() {
        // Each pass drains the queue, then blocks until new work arrives or every watcher is gone.
        while (true) { // scanning loop
            boolean isStartNotified = false;
            ScanRequest request;
            // extracts pending requests until the queue is empty
            while (null != (request = pendingRequests.poll())) {
                File file = new File(request.path);
                // file can absent on storage at the moment of scanning
                if (!isStartNotified) {
                    MonitoringListener listener = AntivirusInstance.getInstance().getMonitoringListener();
                    if (null != listener) {
                        listener.onMonitorStart(2);
                    }
                    isStartNotified = true;
                }
                if (file.exists()) {
                    scanFile(request);
                }
            }

            if (isStartNotified) {// send monitoring listener callback
                MonitoringListener listener = AntivirusInstance.getInstance().getMonitoringListener();
                if (null != listener) {
                    listener.onMonitorStop(2);
                }
            }
            // try to finish the thread
            synchronized (this) {
                while (pendingRequests.isEmpty()) { // - loop due to possible spurious wakeups
                    boolean isFinished = false;
                    synchronized (monitorsByWatcher) {
                        if (monitorsByWatcher.isEmpty()) {
                            // no monitors left, so the worker thread ends
                            workerThread = null;
                            isFinished = true;
                        }
                    }

                    if (isFinished) {
                        return; // all FolderMonitor are detached, so finishes worker thread
                    }

                    // An interrupt only leads to a new check of the queue; it does not end the
                    // thread.
                    try {
                        wait();
                    } catch (InterruptedException e) { // NOPMD (нет обработки e)
                    }
                }
            }
        }
    }

    /**
     * Removes pending tasks from queue and unregister monitor from callback map.
     *
     * @param folderWatcher the monitor
     */
    void unregister(FolderWatcher folderWatcher) {
        // The watcher is removed before notify, so a waiting worker that wakes can see an empty
        // registry and exit.
        synchronized (monitorsByWatcher) {
            monitorsByWatcher.remove(folderWatcher);
        }
        removePendingFor(folderWatcher);
        synchronized (this) {
            notify();
        }
    }

    /**
     * Synchronized so that notify holds the monitor and is ordered with the worker's wait.
     */
    synchronized void enqueue(final String path, final FolderWatcher folderWatcher) {
        pendingRequests.add(new ScanRequest(path, folderWatcher));
        notify();
    }

    void register(FolderWatcher folderWatcher) {
        // Under this lock either the worker has already cleared workerThread and returned, so a
        // new thread is started, or the watcher is added first and the worker sees a non-empty
        // registry. Both methods nest this lock around monitorsByWatcher.
        synchronized (this) {
            synchronized (monitorsByWatcher) {
                monitorsByWatcher.put(folderWatcher, this);
            }
            if (null == workerThread) {
                Thread thread = new Thread(this);
                thread.start();
                workerThread = thread;
            }
        }
    }

    /**
     * Holds the watcher weakly, so queued work does not keep a dropped watcher alive.
     */
    static class ScanRequest {
        private final String path;
        private final WeakReference<FolderWatcher> watcher;


        ScanRequest(String path, FolderWatcher watcher) {
            this.path = path;
            this.watcher = new WeakReference<>(watcher);
        }
    }

    /**
     * Also purges requests whose watcher has been collected. currentMonitor is the same
     * WeakReference object as the running request's, so clearing it makes the remaining callbacks
     * for that file see null.
     */
    void removePendingFor(FolderWatcher fm) {
        Iterator<ScanRequest> it = pendingRequests.iterator();
        while (it.hasNext()) {
            FolderWatcher scanRequestMonitor = it.next().watcher.get();
            if (null == scanRequestMonitor || scanRequestMonitor == fm) {
                it.remove();
            }
        }

        WeakReference<FolderWatcher> reference = currentMonitor;
        if (null != reference) {
            FolderWatcher monitor = reference.get();
            if (monitor == fm) { // prevent propagation of scanner events
                reference.clear();
            }
        }

    }
}
