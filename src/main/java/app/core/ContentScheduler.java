/*
 * Keeps content references by id and a time-sorted map of scheduled message states, writes both
 * back to the store after each change, and switches a notification according to whether any states
 * remain. loadReferences fills the maps from storage, and updateReferences merges a new reference
 * array into them. checkDueMessages consumes states whose time has passed, and rescheduleAll
 * re-evaluates visibility when the license state changes. The two delay callbacks made here feed
 * elapsed message ids back through updateMessageId. The shared lock guards the maps and the cached
 * message list, and updateDisplay is called only after it is released.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.ContentReference.ContentType;
import com.dorrarex.components.ipm.IpmMessageState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Manages and updates scheduled news messages.
 */
public class ContentScheduler implements LicenseListener {
    /**
     * Byte table read only by decodeText.
     */
    private static final byte[] encodedMessage = {96, -2, -50, 1, -50, 9, 12, 3, -16, 85, -77, 0, -4, 85, -77, -6, 10, 1, 77, -85, 22, -10, -8, 17};

    private static int retryLimit = 110;
    /**
     * Null until getMessages builds it; clearCache resets it to null after any change that may
     * alter which news is ready.
     */
    private List<IpmMessage2> cachedMessages;
    /**
     * Keyed by ContentReference.getId(); the states in scheduledStates refer back to these entries
     * through their news id.
     */
    private final Map<String, ContentReference> referencesById = new HashMap<String, ContentReference>();

    /**
     * Scheduled message states by time.
     */
    final SortedMap<Date, List<IpmMessageState>> scheduledStates = new TreeMap<Date, List<IpmMessageState>>();

    /**
     * Held by getMessages, updateReferences, checkDueMessages, rescheduleAll, getNextScheduledTime
     * and both delay callbacks while they read or change the two maps.
     */
    final Object lock = new Object();

    /**
     * Sets message ids of NEWS references to -2 when their delay elapses, which is the marker
     * getMessages looks for.
     */
    private DelayListener newsCallback = new NewsCallback(this);

    /**
     * Resets message ids of LICENSE_NOTIFICATION references to -1 when their delay elapses.
     */
    private DelayListener licenseCallback = new LicenseCallback2(this);

    private IpmMessageStore contentStorage;

    private StatsSink registry;

    private ProgressListener displayer;

    private final int notificationId;

    private Registry schedule;

    private ResultCallback messageSink;

    private final SettingsHolder logger;

    /**
     * Initializes a new instance of the <see cref="ContentScheduler"/> class.
     *
     * @param displayer       the displayer
     * @param notificationId  the notification id
     * @param registry        the registry
     * @param logger          the logger
     * @param contentStorage  the contentStorage
     * @param schedule        the schedule
     * @param messagesSoFar   the message sink
     */
    public ContentScheduler(ProgressListener displayer,
            int notificationId,
            StatsSink registry,
            SettingsHolder logger,
            IpmMessageStore contentStorage,
            Registry schedule,
            ResultCallback messagesSoFar) {
        this.contentStorage = contentStorage;
        this.registry = registry;
        this.displayer = displayer;
        this.notificationId = notificationId;
        this.schedule = schedule;
        messageSink = messagesSoFar;
        this.logger = logger;

        // The registry gets both callbacks at construction; register later passes them again
        // through setSizeLimit and setTimeLimit.
        this.registry.setCount(this.newsCallback);
        this.registry.setTotal(this.licenseCallback);

        // The listener is taken off the schedule here and only added back by register.
        this.schedule.removeItem(this);
    }

    /**
     * Gets the messages loaded from storage.
     *
     * @return the messages
     */
    public List<IpmMessage2> getMessages() {
        synchronized (lock) {
            // Returns the same list instance until clearCache runs.
            if (cachedMessages != null) {
                return cachedMessages;
            }

            for (ContentReference cr : referencesById.values()) {
                // Only NEWS references marked -2 by NewsCallback are turned into displayable
                // messages.
                if (cr.getMessageId() == -2L && cr.getType() == ContentType.NEWS) {
                    ScheduleFilter i = (ScheduleFilter) cr.getWrapper();
                    IpmMessage2 m = i.resolveAction(cr.getContentPath(), schedule.getItem(), logger);
                    if (m != null) {
                        // lazy create the list only if we have messages to add to it
                        if (cachedMessages == null) {
                            cachedMessages = new ArrayList<IpmMessage2>();
                        }

                        cachedMessages.add(m);
                    }
                }
            }

            // Stays null when no reference resolves to a message, so callers must handle null as
            // well as a list.
            return cachedMessages;
        }
    }


    /**
     * Loads content references from store.
     */
    public void loadReferences() {
        // Loads only into an empty map, so a second call does nothing once references exist; this
        // method does not take the lock.
        if (referencesById.isEmpty()) {
            Collection<ContentReference> references = contentStorage.getReferences();
            if (references == null) {
                return;
            }

            for (ContentReference cr : references) {
                // Each loaded reference is handed to the store again before it is indexed.
                contentStorage.addReference(cr);
                referencesById.put(cr.getId(), cr);
            }

            // Scheduled states are replaced wholesale, and the notification is updated only when
            // the store returned a state map.
            scheduledStates.clear();
            SortedMap<Date, List<IpmMessageState>> tmp = contentStorage.getStates();
            if (tmp != null) {
                scheduledStates.putAll(tmp);
                updateDisplay(!scheduledStates.isEmpty());
            }
        }
    }

    /**
     * Updates content references.
     *
     * @param references the new references
     */
    public void updateReferences(ContentReference[] references) {
        if (references == null) {
            byte b;
            // A null array is rejected with an exception whose message is built from the byte
            // table.
            throw new RuntimeException(decodeText(b = encodedMessage[11], b, -encodedMessage[3]).intern());
        }

        boolean active;
        synchronized (lock) {
            // Merging and saving both maps happen under one lock, so callbacks never see a
            // half-merged state.
            syncReferences(references);
            contentStorage.setReferences(referencesById.values());
            contentStorage.setStates(scheduledStates);
            active = !scheduledStates.isEmpty();
            // The message cache is cleared because added or removed references change what
            // getMessages resolves.
            clearCache();
        }

        updateDisplay(active);
    }

    /**
     * Works in three passes over the new list: drop references that are gone, apply update-content
     * copies for new ones, then index and schedule whatever is still unknown.
     */
    private void syncReferences(ContentReference[] references) {
        // find deleted references
        List<ContentReference> newList = Arrays.asList(references);
        for (Iterator<Map.Entry<String, ContentReference>> vi = referencesById.entrySet().iterator(); vi.hasNext();) {
            ContentReference cr = vi.next().getValue();
            // Matching uses ContentReference.equals; a match swaps the existing object into the
            // list, so its message id and wrapper state survive, and the swap writes through to
            // the caller's array.
            int i = newList.indexOf(cr);
            if (i == -1) {
                vi.remove();

                switch (cr.getType()) {
                    case NEWS:
                    case LICENSE_NOTIFICATION:
                        // Only a reference with a registered message id of zero or more is passed
                        // to isDue with the registry.
                        if (cr.getMessageId() >= 0) {
                            ScheduleFilter nwi = (ScheduleFilter) cr.getWrapper();
                            nwi.isDue(registry, cr.getMessageId());
                        }

                        break;
                    case GOOGLE_ANALYTICS_SETTINGS:
                        ((GoogleAnalyticsContent) cr.getWrapper()).onEvent(messageSink);
                        break;
                    default:
                        break;
                }

                // The content directory of a removed reference is deleted and its pending states
                // are dropped.
                FileUtils.deleteDirectory(cr.getContentPath());
                removeMessagesFor(cr.getId());
            } else {
                newList.set(i, cr);
            }
        }

        // find new references and store them
        for (int i = 0; i < newList.size(); i++) {
            ContentReference cr = newList.get(i);
            if (!referencesById.containsKey(cr.getId())) {
                contentStorage.addReference(cr);

                // The destination is looked up by id in the whole new list, so it may come before
                // or after the update reference.
                if (cr.getType() == ContentType.UPDATE_CONTENT_SETTINGS) {
                    int desti = -1;
                    UpdateContentWrapper wrapper = (UpdateContentWrapper) cr.getWrapper();
                    String destId = wrapper.getDestinationId();
                    for (int j = 0; j < newList.size(); j++) {
                        ContentReference pr = newList.get(j);
                        if (pr.getId().equals(destId)) {
                            desti = j;
                            break;
                        }
                    }

                    if (desti >= 0) {
                        ContentReference dest = newList.get(desti);
                        if (wrapper.copyContent(cr.getContentPath(), dest.getContentPath())) {
                            dest.resetContentType();

                            // if the target has already been processed, store it again
                            if (desti < i) {
                                contentStorage.addReference(dest);
                            }

                            // Resetting the id to -1 and removing the destination from the map
                            // makes the third pass treat it as new and reschedule it; for example,
                            // with list [A, U] where U updates A, a successful copy re-indexes A
                            // and runs its scheduling again.
                            dest.setMessageId(-1L);
                            referencesById.remove(destId);
                            removeMessagesFor(dest.getId());
                        }
                    }
                }
            }
        }

        for (ContentReference cr : newList) {
            if (!referencesById.containsKey(cr.getId())) {
                referencesById.put(cr.getId(), cr);

                ContentType type = cr.getType();
                switch (type) {
                    case NEWS:
                    case LICENSE_NOTIFICATION:
                        LicenseSnapshot currentLicense = schedule.getItem();
                        ScheduleFilter i = (ScheduleFilter) cr.getWrapper();
                        // A visible item whose collectMessages returns false instead gets a
                        // message id from the registry.
                        if (i.isVisible(currentLicense, logger) && !i.collectMessages(scheduledStates, currentLicense, logger)) {
                            updateMessageIdFor(i, registry, cr);
                        }

                        break;
                    case GOOGLE_ANALYTICS_SETTINGS:
                    case GOOGLE_PLAY_SETTINGS:
                        ((AbstractEventHandler) cr.getWrapper()).handleEvent(messageSink);
                        break;
                    case UPDATE_CONTENT_SETTINGS:
                        UpdateContentWrapper i2 = (UpdateContentWrapper) cr.getWrapper();
                        // An update reference whose copy was not applied is removed from the map,
                        // so it is not saved, though onReady still runs for it.
                        if (!i2.isApplied()) {
                            referencesById.remove(cr.getId());
                        }

                        break;
                    default:
                        break;
                }

                // Every type except UNKNOWN reports itself through its wrapper's onReady.
                if (type != ContentType.UNKNOWN) {
                    cr.getWrapper().onReady(messageSink);
                }
            }
        }
    }

    /**
     * Empty time slots are removed too, so the first key of scheduledStates always has at least
     * one state.
     */
    private void removeMessagesFor(String newsId) {
        for (Iterator<Map.Entry<Date, List<IpmMessageState>>> si = scheduledStates.entrySet().iterator(); si.hasNext();) {
            List<IpmMessageState> value = si.next().getValue();
            for (Iterator<IpmMessageState> iterator = value.iterator(); iterator.hasNext();) {
                IpmMessageState s = iterator.next();
                if (newsId.equals(s.getNewsId())) {
                    iterator.remove();
                }
            }

            if (value.isEmpty()) {
                si.remove();
            }
        }
    }

    /**
     * Updates id of a message in a list.
     *
     * @param oldId    the old id
     * @param newId    the new id
     * @param hasIndex the content type
     */
    void updateMessageId(long oldId, long newId, ContentType hasIndex) {
        // Called by the delay callbacks while they hold the lock; only the first reference
        // matching both old id and type is changed, and isDue gets the old id.
        String id = "";
        for (ContentReference pr : referencesById.values()) {
            ContentType type = pr.getType();
            if (pr.getMessageId() == oldId && type == hasIndex) {
                pr.setMessageId(newId);
                id = pr.getId();
                contentStorage.setReferences(referencesById.values());

                ScheduleFilter i = (ScheduleFilter) pr.getWrapper();
                i.isDue(registry, oldId);
                break;
            }
        }

        if (scheduledStates.isEmpty()) {
            return;
        }

        // For the matched reference, at most one state per time slot is removed because of the
        // break, and the store is updated after each removal.
        for (Iterator<List<IpmMessageState>> si = scheduledStates.values().iterator(); si.hasNext();) {
            List<IpmMessageState> states = si.next();
            for (Iterator<IpmMessageState> iterator = states.iterator(); iterator.hasNext();) {
                IpmMessageState s = iterator.next();

                ContentReference pr = referencesById.get(s.getNewsId());
                if (pr.getId().equals(id)) {
                    iterator.remove();
                    contentStorage.setStates(scheduledStates);
                    break;
                }
            }

            if (states.isEmpty()) {
                si.remove();
            }
        }
    }

    /**
     * Returns the scheduled time of the next message or null if there are none.
     *
     * @return the next scheduled time
     */
    public Date getNextScheduledTime() {
        synchronized (lock) {
            if (scheduledStates.isEmpty()) {
                return null;
            }

            // The TreeMap is sorted by ascending time, so its first key is the earliest scheduled
            // time.
            Date next = scheduledStates.keySet().iterator().next();

            GregorianCalendar now = new GregorianCalendar();

            // For example, with an earliest time of 9:30 and a current time of 10:00, this returns
            // 10:01.
            if (now.getTime().after(next)) {
                // a time already passed is moved one minute ahead of now
                now.add(Calendar.MINUTE, 1);
                next = now.getTime();
            }

            return next;
        }
    }


    /**
     * Updates the notification.
     *
     * @param active whether there are scheduled states left
     */
    void updateDisplay(boolean active) {
        // onFailure is used while states remain and onProgress once none do, both with the same
        // notification id.
        if (active) {
            displayer.onFailure(notificationId);
        } else {
            displayer.onProgress(notificationId);
        }
    }


    /**
     * Checks for scheduled news that are due.
     */
    public void checkDueMessages() {
        // The current time is read once, so every slot is compared against the same instant.
        long now = System.currentTimeMillis();
        boolean running;
        synchronized (lock) {
            for (Iterator<Map.Entry<Date, List<IpmMessageState>>> si = scheduledStates.entrySet().iterator(); si.hasNext();) {
                Map.Entry<Date, List<IpmMessageState>> entry = si.next();
                // Keys are sorted, so the first future time ends the scan.
                if (entry.getKey().getTime() > now) {
                    break;
                }

                List<IpmMessageState> states = entry.getValue();
                for (Iterator<IpmMessageState> sti = states.iterator(); sti.hasNext();) {
                    IpmMessageState s = sti.next();

                    ContentReference pr = referencesById.get(s.getNewsId());
                    ScheduleFilter i = (ScheduleFilter) pr.getWrapper();

                    // An inactive state releases a registered message id through isDue and resets
                    // it to -1, while an activated state obtains a new id from the registry.
                    if (!s.isActivated()) {
                        if (pr.getMessageId() >= 0) {
                            i.isDue(registry, pr.getMessageId());
                            pr.setMessageId(-1L);
                        }
                    } else {
                        updateMessageIdFor(i, registry, pr);
                    }

                    // Each processed state is removed, and a time slot is dropped as soon as it
                    // becomes empty.
                    sti.remove();
                    if (states.isEmpty()) {
                        si.remove();
                    }
                }
            }

            // Both maps are saved even when nothing was due.
            contentStorage.setStates(scheduledStates);
            contentStorage.setReferences(referencesById.values());
            running = !scheduledStates.isEmpty();
        }

        updateDisplay(running);
    }

    /**
     * Hands the callbacks to the registry and this listener to the schedule.
     */
    public void register() {
        // The callbacks go to setSizeLimit and setTimeLimit, and adding this listener to the
        // schedule lets onStateChanged fire.
        registry.setSizeLimit(licenseCallback);
        registry.setTimeLimit(newsCallback);
        schedule.addItem(this);
    }

    /**
     * Reschedules messages when the state changes.
     *
     * @param state the state
     */
    @Override
    public void onStateChanged(LicenseState2 state) {
        rescheduleAll();
    }

    /**
     * Reschedules messages.
     */
    public void refresh() {
        rescheduleAll();
    }


    /**
     * Reschedules all messages.
     */
    private void rescheduleAll() {
        boolean active;
        synchronized (lock) {
            for (ContentReference pr : referencesById.values()) {
                // News already marked -2 is ready for display and is left as it is.
                if (pr.getMessageId() == -2L) {
                    continue;
                }

                ContentType type = pr.getType();
                switch (type) {
                    case NEWS:
                    case LICENSE_NOTIFICATION:
                        ScheduleFilter i = (ScheduleFilter) pr.getWrapper();
                        LicenseSnapshot currentLicense = schedule.getItem();
                        // A visible item is scheduled again; an invisible one loses its states,
                        // and its id drops to -1 only if isDue returns true.
                        if (i.isVisible(currentLicense, logger)) {
                            if (!i.collectMessages(scheduledStates, currentLicense, logger)) {
                                updateMessageIdFor(i, registry, pr);
                            }
                        } else {
                            removeMessagesFor(pr.getId());

                            if (pr.getMessageId() >= 0 && i.isDue(registry, pr.getMessageId())) {
                                pr.setMessageId(-1L);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

            contentStorage.setReferences(referencesById.values());
            contentStorage.setStates(scheduledStates);
            active = !scheduledStates.isEmpty();
            clearCache();
        }

        updateDisplay(active);
    }


    /**
     * Updates the message id of a content reference.
     *
     * @param filter  content wrapper
     * @param reg     registry
     * @param content content reference
     */
    private static void updateMessageIdFor(ScheduleFilter filter, StatsSink reg, ContentReference content) {
        // readLong receives the content path and the current id, and its result replaces the
        // stored message id.
        long id = filter.readLong(reg, content.getContentPath(), content.getMessageId());
        content.setMessageId(id);
    }


    /**
     * Clears the message cache.
     */
    final void clearCache() {
        cachedMessages = null;
    }

    /**
     * Builds a string from the byte table: each output byte is the running value j, which is then
     * lowered by the next table byte minus one; the output length is 21 plus four times len.
     */
    private static String decodeText(int len, int seed, int offset) {
        byte[] ce = encodedMessage;
        int i = 4 + offset;
        byte[] a = new byte[21 + len * 4];
        int j = 69 + seed * 4;
        int k = 0;
        int l = a.length - 1;

        if (ce == null) {
            j = l + -j + 1;
        }

        while (true) {
            i++;

            a[k] = (byte) j;
            if (k++ == l) {
                break;
            }

            byte b = ce[i];
            j = j + -b + 1;
        }

        // This String constructor takes each byte as the low 8 bits of a character, with the high
        // byte set to 0.
        return new String(a, 0);
    }
}
