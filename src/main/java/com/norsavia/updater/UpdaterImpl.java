package com.norsavia.updater;

import com.evvania.ksn.locator.ServiceLocator;
import com.norsavia.NorsaVia;
import com.norsavia.shared.Architecture;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import app.core.ArchConfig;
import app.core.CloudTimeProvider;
import app.core.CompositeUpdateStep;
import app.core.Evaluator;
import app.core.FileScanJob;
import app.core.FileUtils;
import app.core.FileUtils2;
import app.core.IndexUpdater;
import app.core.ScanState;
import app.core.SdkEnvironment;
import app.core.UpdateManager;
import app.core.UpdaterAdapter;

/**
 * The SDK's database updater. An update reads the update server's index, downloads and checks the
 * files that changed (IndexUpdater, into a cache folder beside the bases), installs them into the
 * bases folder through the components' install steps, and then keeps the new index with the
 * bases. Each stage goes to the UpdateEventListener: 0 started, 1 index loaded, 2 files
 * downloaded and checked, 3 installed (install result), 4 finished (0 updated, 1 already up to
 * date, otherwise the IndexUpdater or install error); the listener's answer to any event asks the
 * update to stop.
 */
public final class UpdaterImpl {
    /** The folder beside the bases where an update's files wait until they are installed. */
    private static final String CACHE_FOLDER = "update";
    private final UpdateTransport transport;
    private volatile IndexUpdater lastDownload;
    private volatile boolean updateInProgress;
    private volatile URL updateServer;

    public UpdaterImpl(UpdateTransport transport) {
        if (transport == null) {
            throw new IllegalArgumentException("transport");
        }
        this.transport = transport;
    }

    public URL getUpdateServer() {
        return updateServer;
    }

    public boolean isUpdateInProgress() {
        return updateInProgress;
    }

    public void updateAll(String url, UpdateEventListener listener) {
        updateAntivirus(url, listener);
    }

    public void updateAntivirus(String url, UpdateEventListener listener) {
        File bases = NorsaVia.getPathToBases();
        File cache = new File(bases, CACHE_FOLDER);
        update(url, listener, bases, cache, new CompositeUpdateStep(
                Collections.singletonList(new FileScanJob(cache, bases)), listener));
    }

    public void updateFinancial(String url, UpdateEventListener listener) {
        updateAntivirus(url, listener);
    }

    public void updateRootDetector(String url, UpdateEventListener listener) {
        updateAntivirus(url, listener);
    }

    /**
     * Each update is a new session of the SDK's state: its number (the request's version byte,
     * ArchConfig.getVersion) moves on by one and is stored; past 255 it starts again at 0, and
     * the first session, from the unset -1, is 0.
     */
    private static void startSession() {
        ScanState state = SdkEnvironment.getInstance();
        state.setFlagsShort((short) (state.getFlags() + 1));
        state.reset();
    }

    private synchronized void update(String url, final UpdateEventListener listener, File bases, File cache, Evaluator install) {
        updateInProgress = true;
        try {
            startSession();
            final IndexUpdater indexUpdater = new IndexUpdater(bases, cache, transport);
            indexUpdater.setThreatsCounter(new CloudTimeProvider(this));
            final int[] last = new int[1];
            indexUpdater.update(url, new ArchConfig(SdkEnvironment.getInstance().getAddress(),
                    ServiceLocator.getInstance().getHandle(), UpdateManager.getCurrentVersion()), new IndexUpdater.StatusCallback() {
                @Override
                public boolean onStatus(int status, int result, app.core.CacheEntriesProvider provider) {
                    if (status == 1) {
                        updateServer = indexUpdater.getUrl();
                    }
                    if (status == 4) {
                        last[0] = status;
                        return false;
                    }
                    last[0] = status;
                    return listener.onUpdateEvent(status, result);
                }
            });
            if (last[0] != 2) {
                listener.onUpdateEvent(4, indexUpdater.getResultCode());
                return;
            }
            int installed = install.evaluate(indexUpdater);
            listener.onUpdateEvent(3, installed);
            if (installed == 0 || installed == 1) {
                // The new index goes beside the bases it describes; the component folders stay.
                FileUtils2.moveFilesInto(cache, bases);
                listener.onUpdateEvent(4, 0);
            } else {
                listener.onUpdateEvent(4, installed);
            }
        } finally {
            updateInProgress = false;
        }
    }

    /**
     * Downloads and checks the bases of one processor architecture, for the bases package:
     * the request names abi and carries regions, the list the update servers are picked from
     * (TinyUpdater's list, asked when url is empty); the files go into cache, and the saved
     * index in bases tells which ones changed. Returns 0 when new files were downloaded and
     * checked, else the updater's final result (1: already up to date, see IndexUpdater).
     */
    public synchronized int download(String url, String regions, Architecture.ARCH_ABI abi, File cache, File bases) {
        IndexUpdater download = new IndexUpdater(bases, cache, transport);
        download.setThreatsCounter(new CloudTimeProvider(this));
        startSession();
        download.update(url, new ArchConfig(SdkEnvironment.getInstance().getAddress(),
                ServiceLocator.getInstance().getHandle(), regions, abi), new UpdaterAdapter(this));
        lastDownload = download;
        return download.getResultCode();
    }

    /** The install of the last download (none before one): see {@link Install}. */
    public Install getLastInstall() {
        return new Install(lastDownload);
    }

    /**
     * Resets the updater's state in a bases folder: its saved index and its waiting files go,
     * so that the next update fetches every file again.
     */
    public static void resetBases(File bases) {
        IndexUpdater.deleteIndex(bases);
        FileUtils.deleteRecursive(new File(bases, CACHE_FOLDER));
    }

    /**
     * Left open: only UpdateManager.applyUpdate forwards here, nothing calls it, and no state of
     * the updater takes three strings (the update info it keeps holds a number among them).
     */
    public static void 難經本義(String first, String second, String third) {
        throw new UnsupportedOperationException("left open: nothing tells what the three values are");
    }

    /**
     * Installs a download's files as an update does: the component files under a folder move
     * into the bases folder, which is then checked; a failed check puts the old files back.
     */
    public static final class Install {
        private final IndexUpdater download;

        Install(IndexUpdater download) {
            this.download = download;
        }

        /** Returns the install result: 0 installed, 1 nothing to install, else the check's error. */
        public int install(File from, File bases) {
            return new CompositeUpdateStep(Collections.singletonList(
                    new FileScanJob(from, bases)), null).evaluate(download);
        }
    }
}
