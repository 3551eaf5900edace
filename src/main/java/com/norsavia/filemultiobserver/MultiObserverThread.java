/*
 * Runs one native file-watch loop on its own thread and fans each native event out to the
 * FileWatcher objects registered under that watch id. startWatching and stopWatching add or drop a
 * watcher while holding the observers lock, and rewatch registers the path again with the union of
 * the active watchers' masks. onEvent takes (id, type, path): a type 8 event is delivered at once
 * when the file exists and is non-empty, and otherwise EventScheduler defers it by 1000 ms. Other
 * types go through RecentEventFilter, which drops a repeat of the same path, type and id within
 * 1000 ms. The native handle comes from init in the constructor, so start, which runs observe,
 * must come after construction.
 */
package com.norsavia.filemultiobserver;

import android.util.Log;
import android.util.SparseArray;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.FileWatcher;
import app.core.StringUtils;
import app.core.WatchTask;

@NotObfuscated
public class MultiObserverThread extends Thread {
    private final static String TAG = MultiObserverThread.class.getSimpleName();

    /**
     * Maps each native watch id to weak references of its watchers, so a watcher can be collected
     * without unregistering. Dead references are removed in dispatchToObservers, which also drops
     * an id once its list is empty. All access goes through a synchronized block on this object.
     */
    private SparseArray<ArrayList<WeakReference<FileWatcher>>> observers;
    /**
     * Handle returned by the native init call and passed to every other native method.
     */
    private int nativeHandle;
    private final EventScheduler scheduler;
    private final RecentEventFilter recentFilter;

    static {
        // Calls the native static register method once, when the class is loaded.
        register();
    }

    /**
     * Byte table read by decode; several calls also take their decode arguments from its entries.
     */
    private static final byte[] encodedData = {
            0x03,0x78,0x67,0x49,(byte)0xE1,(byte)0xF2,0x46,(byte)0xB2,0x53,(byte)0xBE,
            (byte)0xFC,(byte)0xFF,0x43,(byte)0xBB,(byte)0xFA,(byte)0xF6,0x0C,0x01,
            (byte)0xEE,0x04,(byte)0xFC,(byte)0xF8,0x58,(byte)0xB9,(byte)0xF6,(byte)0xFC,
            0x51,(byte)0xA8,0x15,(byte)0xEC,0x10,(byte)0xFA,(byte)0xFE,(byte)0xFA,
            0x06,0x46,(byte)0xAB,0x04,0x4E,(byte)0xB6,(byte)0xFA,(byte)0xFE,
            (byte)0xFA,0x0A,0x02,(byte)0xEC,0x58,(byte)0xB6,(byte)0xFA,(byte)0xFA,
            (byte)0xFE,0x12,(byte)0xF2,0x0A,(byte)0xFD,(byte)0xE6,0x05,0x06,
            (byte)0xF2,0x09,(byte)0xF7,0x06,0x00,0x43,(byte)0xBA,(byte)0xEC,
            0x14,(byte)0xFD,(byte)0xF4,(byte)0xFB,0x0A,(byte)0xF9,0x00,0x4D,
            (byte)0xB6,(byte)0xFA,0x4D,(byte)0xD9,(byte)0xDC,(byte)0xFC,0x06,
            0x17,(byte)0xD7,0x08,(byte)0xF7,0x0A,0x19,(byte)0xEC,(byte)0xEE,
            0x0D,(byte)0xF2,(byte)0xFB,0x10,(byte)0xF2,0x51,(byte)0xDC,(byte)0xFC,
            0x06,0x15,(byte)0xEC,(byte)0xEE,0x0D,(byte)0xF2,(byte)0xFB,0x10,
            (byte)0xF2
    };
    private static int xorKey = 119;

    // decodes an obfuscated string stored in encodedData
    private static String decode(int offset, int length, int seed) {
        byte[] value = encodedData;
        int index = offset + 4;
        int current = seed * 3 + 67;
        int position = 0;
        // The output holds 52 - length bytes. Each byte after the first is the previous one minus
        // the next table byte minus 1, truncated to a byte.
        int count = 52 - length;
        byte[] result = new byte[count];
        int last = count - 1;
        if (value == null) {
            current = index + -current - 1;
        }
        while (true) {
            result[position] = (byte) current;
            if (position == last) {
                return new String(result, 0);
            }
            index++;
            position++;
            current = current + -value[index] - 1;
        }
    }

    public static native int register();

    public MultiObserverThread() {
        // The thread name comes from decode. init runs before the scheduler and filter are built,
        // so nativeHandle is set before any watch can be registered.
        super(decode(0x5a, 0x28, encodedData[0x11]).intern());
        observers = new SparseArray<>();
        nativeHandle = init();
        scheduler = new EventScheduler(this);
        recentFilter = new RecentEventFilter(this);
    }

    /**
     * Registers the path again with the OR of the masks of the watchers that still report
     * isWatching(). For example, masks 0x2 and 0x8 become 0xA. The path is taken from the last
     * such watcher. With no active watcher the result stays -1, and a result other than id is
     * logged with wtf. Callers hold the observers lock.
     */
    private int rewatch(int id) {
        int res = -1;
        String path = null;
        ArrayList<WeakReference<FileWatcher>> listeners = observers.get(id);
        if (listeners != null) {
            int eventsType = 0;
            for (WeakReference<FileWatcher> watcherRef : listeners) {
                FileWatcher watcher = watcherRef.get();
                if (watcher != null && watcher.isWatching()) {
                    eventsType |= watcher.getMask();
                    path = watcher.getPath();
                }
            }
            if (path != null) {
                res = startWatching(nativeHandle, path, eventsType);
            }
        }
        if (res != id) {
            byte[] value = encodedData;
            Log.wtf(TAG, decode(value[0x0b], value[0x3e], value[0x3e]).intern());
        }
        return res;
    }

    private void dispatchToObservers(PendingEvent event) {
        // Live watchers are copied out under the lock so that their callbacks run without holding
        // it, and other threads can register or stop watches meanwhile.
        ArrayList<FileWatcher> eligible = new ArrayList<>();
        // drop observers that have been garbage collected and collect the live ones
        synchronized (observers) {
            ArrayList<WeakReference<FileWatcher>> listeners = observers.get(event.id);
            if (listeners != null) {
                for (Iterator<WeakReference<FileWatcher>> iter = listeners.listIterator();
                     iter.hasNext(); ) {
                    FileWatcher watcher = iter.next().get();
                    if (watcher == null) {
                        iter.remove();
                    } else {
                        eligible.add(watcher);
                    }
                }
                if (listeners.isEmpty()) {
                    observers.remove(event.id);
                }
            }
        }
        for (FileWatcher watcher : eligible) {
            try {
                // Delivers only when the watcher's mask shares a bit with the event type. For
                // example, mask 0xA and type 8 give 8, so the event is delivered; type 4 gives 0,
                // so it is skipped.
                if (watcher.isWatching() && (watcher.getMask() & event.type) != 0x0) {
                    watcher.onEvent(event.type, event.path);
                }
            } catch (Throwable e) {
                byte[] value = encodedData;
                Log.wtf(TAG, decode(xorKey & 186, value[0x10] - 1, value[0x22]).intern() + watcher, e);
            }
        }
    }

    private native int init();

    private native void observe(int handle);

    private native int startWatching(int handle, String path, int mask);

    private native void stopWatching(int handle, int id);

    /**
     * Static entry point that runs dispatch on the given instance, for code that holds a
     * PendingEvent but not the instance's private methods.
     */
    public static void dispatchEvent(MultiObserverThread t, PendingEvent event) {
        t.dispatchToObservers(event);
    }

    public void onEvent(int id, int type, String path) {
        // Pruning first ensures that an entry older than 1000 ms no longer suppresses the event
        // checked below.
        recentFilter.prune();
        // some events are deferred; remove all the completed ones
        scheduler.purgeCompleted();
        PendingEvent event = new PendingEvent(path, type, id);
        // A new type 8 event for a path first cancels any deferred one for that path, so each path
        // has at most one timer. An empty or missing file is retried after 1000 ms instead of
        // being delivered now. Type 8 events skip the recent filter.
        if (type == 8) {
            File file = new File(path);
            scheduler.cancel(path);
            if (file.exists() && file.length() != 0) {
                dispatchToObservers(event);
            } else {
                scheduler.schedule(event);
            }
        } else {
            // A repeat seen within the window is dropped without refreshing its timestamp. The
            // entry therefore expires 1000 ms after the first occurrence, not after the last one.
            if (!recentFilter.wasRecentlySeen(event)) {
                recentFilter.record(event);
                dispatchToObservers(event);
            }
        }
    }

    @Override
    public void run() {
        // Runs the native observe call for nativeHandle on this thread.
        observe(nativeHandle);
    }

    public int startWatching(FileWatcher watcher) {
        int id;
        synchronized (observers) {
            // The path is first registered with mask 1, and rewatch then widens it to the union of
            // all active masks. This watcher's mask counts only if it already reports
            // isWatching(). A negative id is returned unchanged, with nothing stored.
            id = startWatching(nativeHandle, watcher.getPath(), 1);

            if (id >= 0) {
                ArrayList<WeakReference<FileWatcher>> listeners = observers.get(id);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    observers.put(id, listeners);
                }
                listeners.add(new WeakReference<>(watcher));
                rewatch(id);
            }
        }
        return id;
    }

    public void stopWatching(int id) {
        synchronized (observers) {
            ArrayList<WeakReference<FileWatcher>> targetWatchers = observers.get(id);
            int count = 0;
            for (WeakReference<FileWatcher> watcherRef : targetWatchers) {
                FileWatcher watcher = watcherRef.get();
                if (watcher != null && watcher.isWatching()) {
                    count++;
                }
            }
            // A watcher still reporting isWatching() counts as live, so it must stop reporting
            // that before this call. With none left, the native watch is stopped, its deferred
            // events are cancelled and the shared scheduler is shut down once nothing else is
            // pending; otherwise the mask narrows to the remaining watchers.
            if (count == 0) {
                stopWatching(nativeHandle, id);
                scheduler.cancelId(id);
                scheduler.purgeCompleted();
                if (scheduler.pending.isEmpty()) {
                    scheduler.shutdown();
                }
            } else {
                rewatch(id);
            }
        }
    }

    /**
     * A native event plus an optional timer when it is deferred. equals and hashCode use only
     * path, type and id, so events with those three values equal count as the same key in
     * RecentEventFilter.
     */
    public static final class PendingEvent {
        private final String path;
        private final int type;
        private final int id;
        private ScheduledFuture<?> timer = null;

        PendingEvent(String path, int type, int id) {
            this.path = path;
            this.type = type;
            this.id = id;
        }

        private void cancelTimer() {
            if (timer != null && !timer.isDone()) {
                timer.cancel(false);
            }
        }

        private boolean isFinished() {
            // An event that was never scheduled counts as finished, so purgeCompleted and cancel
            // treat it as having nothing to stop.
            return timer != null ? timer.isDone(): true;
        }


        @Override
        public boolean equals(Object other) {
            if (other instanceof PendingEvent) {
                PendingEvent otherEvent = (PendingEvent) other;
                return StringUtils.charSequenceEquals(path, otherEvent.path) &&
                        type == otherEvent.type &&
                        id == otherEvent.id;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // With a null path the hash starts at 17. For example, type 2 and id 5 give 31*17+2 =
            // 529, then 31*529+5 = 16404.
            int hash = path != null ? path.hashCode() + 527 : 17;
            hash = 31 * hash + type;
            hash = 31 * hash + id;

            return hash;
        }
    }

    /**
     * Keeps the time each dispatched non-type-8 event was last recorded. Only onEvent calls its
     * methods.
     */
    final static class RecentEventFilter {
        private final MultiObserverThread owner;
        private final HashMap<PendingEvent, Date> timestamps = new HashMap<>();

        RecentEventFilter(MultiObserverThread owner) {
            this.owner = owner;
        }

        boolean wasRecentlySeen(PendingEvent event) {
            return timestamps.containsKey(event);
        }

        void prune() {
            Date now = new Date();
            for (Iterator<Map.Entry<PendingEvent, Date>> iter = timestamps.entrySet().iterator();
                 iter.hasNext(); ) {
                Map.Entry<PendingEvent, Date> entry = iter.next();
                // An entry is removed once more than 1000 ms have passed. For example, an event
                // recorded at 0 ms is still suppressed at 800 ms and delivered again at 1200 ms.
                if (now.getTime() - entry.getValue().getTime() > 1000) {
                    iter.remove();
                }
            }
        }

        void record(PendingEvent event) {
            Date now = new Date();
            timestamps.put(event, now);
        }
    }

    /**
     * Holds deferred events keyed by path on a single-thread scheduled executor, so a later event
     * for the same path replaces the earlier map entry.
     */
    public static final class EventScheduler {
        private final MultiObserverThread owner;
        private final Map<String, PendingEvent> pending = new ConcurrentHashMap<>();
        /**
         * Replaced in schedule when it has been shut down, so the scheduler can be used again
         * after stopWatching shuts it down.
         */
        private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        EventScheduler(MultiObserverThread owner) {
            this.owner = owner;
        }

        /**
         * Removes entries whose timers have run or been cancelled. onEvent and stopWatching call
         * it before checking whether anything is still pending.
         */
        void purgeCompleted() {
            for (Iterator<Map.Entry<String, PendingEvent>> iter = pending.entrySet().iterator();
                 iter.hasNext();) {
                Map.Entry<String, PendingEvent> pair = iter.next();
                PendingEvent event = pair.getValue();
                if (event.isFinished()) {
                    iter.remove();
                }
            }
        }

        void shutdown() {
            // shutdownNow also discards any tasks that have not yet run. stopWatching calls this
            // only after pending is empty.
            executor.shutdownNow();
        }

        /**
         * Cancels and removes every deferred event for one watch id, leaving other ids untouched.
         * Timers that are already running are not interrupted, because cancelTimer passes false.
         */
        private void cancelId(int id) {
            for (Iterator<PendingEvent> iter = pending.values().iterator(); iter.hasNext(); ) {
                PendingEvent event = iter.next();
                if (event.id == id) {
                    event.cancelTimer();
                    iter.remove();
                }
            }
        }

        void schedule(PendingEvent event) {
            if (executor.isShutdown() || executor.isTerminated()) {
                // a shut down executor can't accept tasks, so create a new one
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            // Schedules a WatchTask built from this scheduler and the event to run after 1000 ms.
            // The future is stored in the event, so cancel and isFinished can check it.
            event.timer = executor.schedule(new WatchTask(this, event),
                    1000, TimeUnit.MILLISECONDS);
            pending.put(event.path, event);
        }

        void cancel(String path) {
            PendingEvent event = pending.get(path);
            // Only an unfinished event is cancelled and removed here. A finished one stays in the
            // map until purgeCompleted removes it.
            if (event != null && !event.isFinished()) {
                event.cancelTimer();
                pending.remove(path);
            }
        }

        /**
         * Static accessor that returns the thread that owns this scheduler.
         */
        public static MultiObserverThread getOwner(EventScheduler scheduler) {
            return scheduler.owner;
        }
    }
}
