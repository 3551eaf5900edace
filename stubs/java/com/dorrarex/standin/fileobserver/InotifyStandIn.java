package com.dorrarex.standin.fileobserver;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in (see README) for the kernel's file watch (inotify) that the native file observers read
 * (the SDK's, {@link MultiObserverThreadStandIn}, the platform's, {@link ObserverThreadStandIn}, and the
 * engine's monitor, EngineProcessStandIn):
 * the platform's file watch service watches the folders. A file created in a watched folder is
 * reported as created and as written and closed, a changed one as written and closed (the watch
 * service tells no close), a removed one as deleted, and a watched folder that goes away as
 * DELETE_SELF; each with the folder's watch id, as far as the mask asked for the folder holds it.
 */
public final class InotifyStandIn {
    public static final int CLOSE_WRITE = 0x8;
    public static final int CREATE = 0x100;
    static final int DELETE = 0x200;
    static final int DELETE_SELF = 0x400;

    /** Takes the events: the file's name in the folder, or none for the folder itself. */
    public interface Reader {
        void onEvent(int id, int event, Path folder, Path name);
    }

    private final WatchService service;
    private final Map<WatchKey, Integer> ids = new HashMap<>();
    private final Map<Integer, WatchKey> keys = new HashMap<>();
    private final Map<Integer, Integer> masks = new HashMap<>();
    private int nextId;

    private InotifyStandIn() throws IOException {
        service = FileSystems.getDefault().newWatchService();
    }

    /**
     * The watch that the observer thread reads, or null where none can be had. The native library
     * blocks in its own thread; that one must not keep the process alive.
     */
    public static InotifyStandIn open(Thread reader) {
        try {
            InotifyStandIn inotify = new InotifyStandIn();
            reader.setDaemon(true);
            return inotify;
        } catch (IOException e) {
            return null;
        }
    }

    /** The same folder keeps its id; watching it again replaces its mask. -1 for a folder that can't be watched. */
    public synchronized int watch(String path, int mask) {
        try {
            WatchKey key = Paths.get(path).register(service, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
            Integer id = ids.get(key);
            if (id == null) {
                id = nextId++;
                ids.put(key, id);
                keys.put(id, key);
            }
            masks.put(id, mask);
            return id;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    synchronized void cancel(int id) {
        WatchKey key = keys.remove(id);
        if (key != null) {
            ids.remove(key);
            masks.remove(id);
            key.cancel();
        }
    }

    /** Ends the watch: the reader returns. */
    public void close() throws IOException {
        service.close();
    }

    /** Hands the events to the reader until the thread is interrupted or the watch closed. */
    public void read(Reader reader) {
        while (true) {
            WatchKey key;
            try {
                key = service.take();
            } catch (InterruptedException | ClosedWatchServiceException e) {
                return;
            }
            Integer id;
            int mask;
            synchronized (this) {
                id = ids.get(key);
                mask = id == null ? 0 : masks.get(id);
            }
            Path folder = (Path) key.watchable();
            // A file created and then written shows as two changes; it is reported once. What
            // happened to a file last counts: one created again after its removal is there.
            Map<Path, Integer> events = new LinkedHashMap<>();
            for (WatchEvent<?> event : key.pollEvents()) {
                Path name = (Path) event.context();
                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    events.put(name, CREATE | CLOSE_WRITE);
                } else if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                    events.put(name, (events.getOrDefault(name, 0) & CREATE) | CLOSE_WRITE);
                } else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    events.put(name, DELETE);
                }
            }
            boolean gone = !key.reset();
            if (id == null) {
                continue;
            }
            for (Map.Entry<Path, Integer> event : events.entrySet()) {
                for (int kind : new int[] {CREATE, CLOSE_WRITE, DELETE}) {
                    if ((event.getValue() & mask & kind) != 0) {
                        reader.onEvent(id, kind, folder, event.getKey());
                    }
                }
            }
            if (gone && (mask & DELETE_SELF) != 0) {
                reader.onEvent(id, DELETE_SELF, folder, null);
            }
        }
    }
}
