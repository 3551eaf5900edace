package com.dorrarex.standin.fileobserver;

import com.norsavia.filemultiobserver.MultiObserverThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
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
 * Stand-in (see README) for the native side of the SDK's observer thread: the platform's file
 * watch service watches the folders. A file created or changed in a watched folder is reported as
 * written (inotify's CLOSE_WRITE), a removed one as deleted, and a watched folder that goes away
 * as DELETE_SELF; each with the watch id and the full path, as the native library reports them.
 */
@Implements(className = "com.norsavia.filemultiobserver.MultiObserverThread")
public class MultiObserverThreadStandIn {
    private static final int CLOSE_WRITE = 0x8;
    private static final int DELETE = 0x200;
    private static final int DELETE_SELF = 0x400;

    @RealObject
    private MultiObserverThread thread;
    private volatile WatchService service;
    private final Map<WatchKey, Integer> ids = new HashMap<>();
    private final Map<Integer, WatchKey> keys = new HashMap<>();
    private final Map<Integer, Integer> masks = new HashMap<>();
    private int nextId;

    @Implementation
    protected static int register() {
        return 0;
    }

    @Implementation
    protected int init() {
        try {
            service = FileSystems.getDefault().newWatchService();
        } catch (IOException e) {
            return -1;
        }
        // The native library blocks in its own thread; this one must not keep the process alive.
        thread.setDaemon(true);
        return 0;
    }

    /** The same folder keeps its id; watching it again replaces its mask. */
    @Implementation
    protected synchronized int startWatching(int handle, String path, int mask) {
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

    @Implementation
    protected synchronized void stopWatching(int handle, int id) {
        WatchKey key = keys.remove(id);
        if (key != null) {
            ids.remove(key);
            masks.remove(id);
            key.cancel();
        }
    }

    @Implementation
    protected void observe(int handle) {
        while (true) {
            WatchKey key;
            try {
                key = service.take();
            } catch (InterruptedException e) {
                return;
            }
            Integer id;
            int mask;
            synchronized (this) {
                id = ids.get(key);
                mask = id == null ? 0 : masks.get(id);
            }
            Path folder = (Path) key.watchable();
            // A file created and then written shows as two changes; it is reported once.
            Map<String, Integer> events = new LinkedHashMap<>();
            for (WatchEvent<?> event : key.pollEvents()) {
                if (event.kind() != StandardWatchEventKinds.OVERFLOW) {
                    events.put(folder.resolve((Path) event.context()).toString(),
                            event.kind() == StandardWatchEventKinds.ENTRY_DELETE ? DELETE : CLOSE_WRITE);
                }
            }
            boolean gone = !key.reset();
            if (id == null) {
                continue;
            }
            for (Map.Entry<String, Integer> event : events.entrySet()) {
                if ((mask & event.getValue()) != 0) {
                    thread.onEvent(id, event.getValue(), event.getKey());
                }
            }
            if (gone && (mask & DELETE_SELF) != 0) {
                thread.onEvent(id, DELETE_SELF, folder.toString());
            }
        }
    }
}
