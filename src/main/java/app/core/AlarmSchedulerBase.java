/*
 * Keeps one slot per event id in an AlarmEventsStorage, which is persisted to a file in an
 * app-private directory, and keeps one system wake-up aimed at the earliest filled slot. schedule,
 * unschedule, onProgress and onFailure each change a slot and then call saveStorage. saveStorage
 * passes the next event to the subclass's scheduleWithSystem and writes the file. When the wake-up
 * fires, runDueEvents collects the due events, sorts them by time and priority, starts them under
 * the object's lock and empties the slots of one-shot events.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.AlarmEventsStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class AlarmSchedulerBase implements ProgressListener {
    private static int seed = 167;
    private static final byte[] encodedStrings = {110, 60, 52, -112, 42, -12, 16, -6, -27, 15, 4,
            -4, -2, 16, -10, -8, 12, -83, 12, -14, 64, 10, -12, 16, -6, -78, 83, -3, -10, -3, -1, -3, 12, -14, -2, -69,
            69, 8, 2, -83, 68, 16, -18, 8, 5, -85, 44, -1, -4, 2, -83, 86, -16, 0, 2, -8, -70, 81, 2, -8, -42, 48, -18,
            8, 5, -2, -76, 0, 16, -18, 8, 5, -2, -70, 53, -4, 18, 1, 5};

    /**
     * Tolerance either side of now: within 5 s an event counts as due, further back it is missed
     * and further ahead it is future.
     */
    protected static final long missedThresholdMs = TimeUnit.SECONDS.toMillis(5);

    protected final Context context;
    protected AlarmEventsStorage storage;

    protected EventSource eventSource;

    /**
     * Ids that schedule() leaves alone for now. Booking goes without the scheduler's own lock, as
     * onProgress and onFailure do (the storage locks itself): runDueEvents holds that lock while a
     * due event runs, and the event's work books events from its own threads (a scheduled scan
     * books event 16 as it ends, while the event waits for it).
     */
    private final Set<Integer> blockedIds = Collections.synchronizedSet(new HashSet<Integer>());

    public abstract void start();

    protected abstract void scheduleWithSystem(AlarmEvent alarmEvent, List<Integer> list);

    @Override
    public void onProgress(int eventId) {
        // Empties the id's slot, then re-aims the system wake-up at whatever is next and writes
        // the file.
        if (this.storage != null) {
            this.storage.setEvent(eventId, null);
            saveStorage();
        }
    }

    @Override
    public void onFailure(int eventId) {
        if (this.storage != null) {
            // Puts the source's current event back in the slot, so the id is pending again for its
            // next time.
            this.storage.setEvent(eventId, this.eventSource.getEvent(eventId));
            saveStorage();
        }
    }

    public AlarmSchedulerBase(Context context, EventSource eventSource) {
        this.context = context;
        this.eventSource = eventSource;
        // When restoreEvents returns null, a fresh storage with eventSource.eventCount() slots is
        // used instead.
        AlarmEventsStorage stored = AlarmEventsStorage.restoreEvents(storageFile());
        this.storage = stored != null ? stored : new AlarmEventsStorage(this.eventSource.eventCount());
    }

    /**
     * Puts the source's current event for the id in its slot and hands the earliest event to the
     * system. An id the source has no event for empties its slot.
     */
    public void schedule(int eventId) {
        // A blocked id returns without touching the storage, the file or the system wake-up.
        if (this.blockedIds.contains(eventId)) {
            return;
        }
        this.storage.setEvent(eventId, this.eventSource.getEvent(eventId));
        saveStorage();
    }

    public void unschedule(int eventId) {
        // Unlike schedule, this ignores blockedIds.
        this.storage.setEvent(eventId, null);
        saveStorage();
    }

    public void block(int eventId) {
        this.blockedIds.add(eventId);
    }

    public void unblock(int eventId) {
        this.blockedIds.remove(eventId);
    }

    /**
     * The system alarm fired: the events that are due now run.
     */
    public void onAlarmReceived() {
        runDueEvents();
    }

    protected AlarmEventsStorage getStorage() {
        return this.storage;
    }

    /**
     * Missed means more than 5 s in the past. An event 3 s ago is neither missed nor future, so it
     * runs as due.
     */
    private boolean isMissed(AlarmEvent event) {
        Date now = new Date();
        Date eventDate = event.getNextUTCDate();
        if (eventDate.before(now) && Math.abs(eventDate.getTime() - now.getTime()) > missedThresholdMs) {
            return true;
        }
        return false;
    }

    /**
     * Future means more than 5 s ahead. An event 4 s ahead is not future, so collectDueEvents
     * takes it now instead of waiting.
     */
    private boolean isFuture(AlarmEvent event) {
        Date now = new Date();
        Date eventDate = event.getNextUTCDate();
        if (eventDate.after(now) && Math.abs(eventDate.getTime() - now.getTime()) > missedThresholdMs) {
            return true;
        }
        return false;
    }

    public void runDueEvents() {
        try {
            // Concurrent calls run one after another; schedule, unschedule, onProgress and
            // onFailure do not take this lock.
            synchronized (this) {
                Collection<AlarmEvent> dueEvents = collectDueEvents();
                // Hands the earliest filled slot to the system and writes the file before any
                // event starts.
                saveStorage();
                if (!dueEvents.isEmpty()) {
                    for (AlarmEvent event : dueEvents) {
                        byte b = encodedStrings[44];
                        byte b2 = encodedStrings[53];
                        KMSLog.debug(decodeString(b, b2, b2).intern(), decodeString(encodedStrings[53], encodedStrings[53] | 73, 40).intern() + event);
                        event.onStartEvent();
                        // Only events that are neither periodic nor self-managed have their slot
                        // emptied here; the others keep their slot.
                        if (!event.isPeriodic() && !event.isSelfManaged()) {
                            getStorage().setEvent(event.getJobId(), null);
                            saveStorage();
                        }
                    }
                }
            }
        } catch (Exception e) {
            byte b3 = encodedStrings[44];
            byte b4 = encodedStrings[53];
            String decodeString = decodeString(b3, b4, b4).intern();
            byte b5 = encodedStrings[38];
            KMSLog.debug(decodeString, decodeString(b5, b5 | 29, (b5 | 29) & 116).intern(), e);
        }
    }

    private Collection<AlarmEvent> collectDueEvents() {
        List<AlarmEvent> res = new ArrayList<>();
        // Walks ids 0 to eventCount() - 1, the same count the constructor sizes a fresh storage
        // with.
        for (int i = 0; i < this.eventSource.eventCount(); i++) {
            AlarmEvent event = this.storage.getEvent(i);
            if (event != null) {
                // A missed event is taken only when runIfMissed() allows it; otherwise it is
                // skipped and its slot stays filled. For example, an event 10 s old with
                // runIfMissed() false is left out.
                if (isMissed(event)) {
                    if (event.runIfMissed()) {
                        res.add(event);
                    }
                } else if (!isFuture(event)) {
                    res.add(event);
                }
            }
        }
        // Earliest first, with lower priority values first on equal times.
        Collections.sort(res, new EventTimeComparator(this));
        return res;
    }

    protected void saveStorage() {
        List<Integer> scheduledEvents = this.storage.getNextEventsIds();
        AlarmEvent nextEvent = null;
        // The earliest pending id is handed to the system together with the full id list. With
        // none pending, nothing is scheduled, but the storage is still written.
        if (scheduledEvents != null && scheduledEvents.size() > 0) {
            nextEvent = this.storage.getEvent(scheduledEvents.get(0).intValue());
        }
        if (nextEvent != null) {
            scheduleWithSystem(nextEvent, scheduledEvents);
        }
        this.storage.storeEvents(storageFile());
    }

    private File storageFile() {
        // Mode 0 is Context.MODE_PRIVATE. The file name comes from decodeString, so the
        // constructor and saveStorage always use the same file.
        return new File(this.context.getDir("", 0), decodeString(encodedStrings[76], encodedStrings[76] >>> 1, (encodedStrings[76] >>> 1) - 2).intern());
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int seed2, int start, int endOffset) {
        // Builds endOffset + 3 bytes. The first is seed2 * 2 + 65, and each next adds
        // source[index] + 1, reading the table from 77 - start onward.
        byte[] source = encodedStrings;
        int index = 76 - start;
        int value = seed2 * 2 + 65;
        int x = 0;
        int length = endOffset + 3;
        byte[] decodedBytes = new byte[length];
        int max = length - 1;
        if (source == null) {
            value = max + value + 1;
        }
        while (true) {
            decodedBytes[x] = (byte) value;
            if (x == max) {
                return new String(decodedBytes, 0);
            }
            index++;
            x++;
            value = value + source[index] + 1;
        }
    }
}
