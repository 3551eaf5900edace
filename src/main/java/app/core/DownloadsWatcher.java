/*
 * Starts one folder monitor for each storage root that has a Download directory and turns each
 * reported file into a kind-1 ScanItem on the shared queue, skipping paths already queued. It also
 * serves as the MonitorOwner for those items: wake and await form a one-shot handshake on the
 * ScanWorker's monitor, while state is a plain int read and written without that lock.
 */
package app.core;

import android.os.Environment;

import com.evvania.antivirus.AvDownloadsFolderMonitor;
import com.evvania.antivirus.AvSynchronizedQueue;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * Watches the Download folder of each storage root and queues
 * new files for scanning.
 */
class DownloadsWatcher implements MonitorOwner, AvDownloadsFolderMonitor.DownloadListener {

    private final AvSynchronizedQueue queue;
    private final ScanWorker lock;
    private final HashMap<String, AvDownloadsFolderMonitor> monitors = new HashMap<>();

    private int state;
    private boolean waiting;
    private boolean woken;

    protected DownloadsWatcher(AvSynchronizedQueue queue, ScanWorker lock) {
        this.lock = lock;
        this.queue = queue;
        startWatching();
    }

    private void startWatching() {
        String[] roots = Utils.getStorageRoots();
        for (String root : roots) {
            File dl = new File(root, Environment.DIRECTORY_DOWNLOADS);
            if (dl.exists()) {
                AvDownloadsFolderMonitor mon = new AvDownloadsFolderMonitor(this, dl.getAbsolutePath());
                monitors.put(root, mon);
                mon.startWatching();
            }
        }
    }

    public void stopWatching() {
        for (AvDownloadsFolderMonitor m : monitors.values()) {
            m.stopWatching();
        }
        monitors.clear();
    }

    // --- MonitorOwner interface ---

    @Override
    public void wake() {
        synchronized (lock) {
            // A wake that arrives before any await is remembered in woken, so the next await
            // returns at once; several early wakes collapse into one.
            if (waiting) {
                waiting = false;
            } else {
                woken = true;
            }
            lock.notifyAll();
        }
    }

    @Override
    public void await() {
        // This blocks until wake clears the flag, or returns at once if a wake came first.
        // Interrupts are swallowed and the loop keeps waiting.
        synchronized (lock) {
            // Example: if wake runs first, woken is true, so waiting starts false and the loop is
            // skipped; if await runs first, waiting becomes true and stays so until wake clears
            // it.
            waiting = !woken;
            woken = false;
            while (waiting) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    @Override
    public void setState(int s) {
        this.state = s;
    }

    @Override
    public int getState() {
        return state;
    }

    // --- DownloadListener ---

    @Override
    public synchronized void onFileDownloaded(String path) {
        ScanItem item = new ScanItem(path, 1, this);
        if (!queue.contains(item)) {
            queue.add(item);
        }
    }
}
