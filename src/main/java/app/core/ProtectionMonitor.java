package app.core;

import android.content.Context;
import android.util.Log;

import com.norsavia.antivirus.MonitorItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The antivirus's real-time monitor (AntivirusImpl). The monitored folders with their scan modes
 * and the exclusions are kept in a store, a file at the path the antivirus gives (liveConfig). While
 * monitoring is on, the engine's monitoring service (ServiceClient2, over the engine IPC) is set up
 * with them on the monitor's executor (ProcessRunnable); it scans what changes in the folders and
 * hands threats to the callback, except for a file that is being handled. A change of the settings is saved (FlushTask) and, a moment later,
 * handed to the engine by setting its monitoring up again (ResetFlagTask, ToggleFlagTask). Without
 * the engine's service, the settings are kept and nothing is watched.
 */
final class ProtectionMonitor {
    private static final String TAG = ProtectionMonitor.class.getSimpleName();
    /** How long after a change of the settings the engine's monitoring is set up again. */
    private static final long RESET_DELAY_MS = 1000L;

    /** Monitoring is on (start) or off (stop). */
    final AtomicBoolean enabled = new AtomicBoolean(false);
    /** The engine's monitoring may be set up; ToggleFlagTask clears it while it starts it anew. */
    final AtomicBoolean active = new AtomicBoolean(true);
    /** The settings changed since the engine's monitoring was last set up. */
    volatile boolean dirty;
    /** A ResetFlagTask is waiting. */
    volatile boolean scheduled;

    private final Store store;
    private final String dataDir;
    private final EngineConfig config;
    private final ResultHandler2 callback;
    private final ChannelFactory channels = new LocalSocketTransportFactory();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Set<String> handling = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    private volatile int scanMode;
    private volatile int cleanMode;
    private ServiceClient2 client;

    ProtectionMonitor(int scanMode, int cleanMode, String liveConfig, String dataDir, Context context,
            EngineConfig config, ResultHandler2 callback) {
        this.scanMode = scanMode;
        this.cleanMode = cleanMode;
        this.store = new Store(new File(liveConfig));
        this.dataDir = dataDir;
        this.config = config;
        this.callback = new ResultHandler2() {
            @Override
            public void onResult(final ScanResult2 result, Visitor visitor) {
                // a file being handled (SuspiciousEventTask) is not reported again meanwhile; the
                // path read here is handed on first, as the callback reads it from the report too
                final String path = result.getName();
                if (!handling.contains(path)) {
                    callback.onResult(new ScanResult2() {
                        private boolean pathRead;

                        @Override
                        public String getName() {
                            if (pathRead) {
                                return result.getName();
                            }
                            pathRead = true;
                            return path;
                        }

                        @Override
                        public boolean isReady() {
                            return result.isReady();
                        }

                        @Override
                        public long getTimestamp() {
                            return result.getTimestamp();
                        }

                        @Override
                        public int getSize() {
                            return result.getSize();
                        }

                        @Override
                        public java.util.Vector<?> getItems() {
                            return result.getItems();
                        }
                    }, visitor);
                }
            }
        };
    }

    /** The file is being handled: the monitor does not report it until finishHandling. */
    void startHandling(String path) {
        handling.add(path);
    }

    void finishHandling(String path) {
        handling.remove(path);
    }

    Store getStore() {
        return store;
    }

    ScheduledExecutorService getExecutor() {
        return executor;
    }

    void start() {
        enabled.set(true);
        refresh();
    }

    void stop() {
        enabled.set(false);
        refresh();
    }

    /** Saves the settings now and sets the engine's monitoring up with them. */
    void sync() {
        synchronized (this) {
            store.save();
        }
        refresh();
    }

    void setScanMode(int mode) {
        scanMode = mode;
        changed();
    }

    void setCleanMode(int mode) {
        cleanMode = mode;
        changed();
    }

    void addDirectory(String path, int mode) {
        synchronized (this) {
            store.folders.put(path, mode);
            store.dirty = true;
        }
        changed();
    }

    void removeDirectory(String path) {
        synchronized (this) {
            store.dirty |= store.folders.remove(path) != null;
        }
        changed();
    }

    void addExclusion(String path) {
        synchronized (this) {
            store.dirty |= store.exclusions.add(path);
        }
        changed();
    }

    void removeExclusion(String path) {
        synchronized (this) {
            store.dirty |= store.exclusions.remove(path);
        }
        changed();
    }

    synchronized List<String> getExclusions() {
        return new ArrayList<>(store.exclusions);
    }

    synchronized List<MonitorItem> getMonitoredDirectories() {
        List<MonitorItem> items = new ArrayList<>();
        for (Map.Entry<String, Integer> folder : store.folders.entrySet()) {
            items.add(new MonitorItem(folder.getKey(), folder.getValue()));
        }
        return items;
    }

    /**
     * Sets the engine's monitoring up while monitoring is on and may be set up; otherwise ends it.
     * Either happens on the executor, as the antivirus's callers hold this monitor's lock, which
     * the handling of the engine's reports may need while the engine answers.
     */
    void refresh() {
        if (enabled.get() && active.get()) {
            executor.execute(new ProcessRunnable(this, cleanMode, scanMode, config, callback));
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        }
    }

    /**
     * Sets the engine's monitoring up anew: its data folder, the modes, the folders and the
     * exclusions; an engine that cannot be reached leaves monitoring without the engine.
     */
    void process(int mode, int level, StringDecoder scanner, ResultHandler2 callback) {
        release();
        ServiceClient2 created = ServiceClient2.create(channels, dataDir, callback, scanner, mode, level, 0);
        if (created == null) {
            Log.w(TAG, "the engine's monitoring service is not reachable");
            return;
        }
        Map<String, Integer> folders;
        Set<String> exclusions;
        synchronized (this) {
            folders = new LinkedHashMap<>(store.folders);
            exclusions = new LinkedHashSet<>(store.exclusions);
            dirty = false;
        }
        for (Map.Entry<String, Integer> folder : folders.entrySet()) {
            created.setWatchPathMode(folder.getKey(), folder.getValue());
        }
        for (String exclusion : exclusions) {
            created.addExclusion(exclusion);
        }
        client = created;
    }

    /** On the executor, as process. */
    private void release() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    /** Saves the settings and, once, hands them to the engine a moment later. */
    private void changed() {
        dirty = true;
        executor.execute(new FlushTask(this));
        if (!scheduled) {
            scheduled = true;
            executor.schedule(new ResetFlagTask(this), RESET_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** The monitor's settings in their file: a folder a line as "D mode path", an exclusion as "E path". */
    static final class Store {
        final Map<String, Integer> folders = new LinkedHashMap<>();
        final Set<String> exclusions = new LinkedHashSet<>();
        private final File file;
        boolean dirty;

        Store(File file) {
            this.file = file;
            if (!file.isFile()) {
                return;
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] parts = line.split(" ", line.startsWith("E ") ? 2 : 3);
                    if (parts.length == 3 && parts[0].equals("D")) {
                        folders.put(parts[2], Integer.parseInt(parts[1]));
                    } else if (parts.length == 2 && parts[0].equals("E")) {
                        exclusions.add(parts[1]);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                folders.clear();
                exclusions.clear();
            }
        }

        boolean isDirty() {
            return dirty;
        }

        void save() {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, Integer> folder : folders.entrySet()) {
                    out.write("D " + folder.getValue() + " " + folder.getKey() + "\n");
                }
                for (String exclusion : exclusions) {
                    out.write("E " + exclusion + "\n");
                }
                dirty = false;
            } catch (IOException e) {
                Log.e(TAG, file.getPath(), e);
            }
        }
    }
}
