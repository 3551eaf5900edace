/*
 * Schedules in-app messages from the current license state through a PeriodSchedulerImpl, which
 * gets the content repository and two inner callbacks that reach back into this instance. A
 * license state change updates the scheduler's profile, rebuilds the current ScheduledMessage from
 * the license features, passes it in as rules and runs the scheduler. The callbacks use the
 * ReminderStore to check, add and delete reminders and report ids to the StatsSink. Most of them
 * read currentRecord's title, so they rely on onStateChanged having set a record before the
 * scheduler calls them. refresh and onStateChanged are synchronized on this instance.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;

public class IpmScheduler implements LicenseListener, DelayListener {
    private final ReminderStore store;
    private final PeriodScheduler validator;
    private final ProgressListener view;
    private final StatsSink queue;
    private final ContentRepository formatter;
    private final Registry settings;
    private final int sourceId;
    /**
     * Rules built from the latest license features; null when ReminderFactory returns none, and
     * handed to the scheduler as-is.
     */
    private ScheduledMessage currentRecord;
    /**
     * Written only by MessageDispatcher.onNewsRemoved and read through getLastShownTime.
     */
    private long lastShownTime;
    /**
     * Lifecycle created and stopped either at construction or when the record disappears at level
     * 8; the next state change that has a record (or has none before and after) at another level
     * starts it and drops the reference.
     */
    private ContentLifecycle task;
    private ContentLifecycleFactory factory;

    public IpmScheduler(Registry settings, ProgressListener view, StatsSink queue, ContentRepository formatter, ReminderStore store, int sourceId, ContentLifecycleFactory factory) {
        this.settings = settings;
        this.view = view;
        this.queue = queue;
        this.formatter = formatter;
        this.sourceId = sourceId;
        this.settings.removeItem(this);
        this.store = store;
        // The callbacks are inner classes, so the scheduler's calls read and write this object's
        // store, queue, view and currentRecord.
        this.validator = new PeriodSchedulerImpl(new SchedulerCallback(), new MessageDispatcher(), formatter);

        // Seeds the profile from a stored snapshot, if there is one, so a refresh before the first
        // state change already has a license state.
        LicenseSnapshot snapshot = this.settings.getItem();
        if (snapshot != null) {
            this.validator.setProfile(snapshot.getState());
        }

        this.factory = factory;
        // Creates the lifecycle only when the repository is enabled, and stops it at once;
        // onStateChanged may later start it.
        if (formatter.isEnabled()) {
            this.task = factory.createLifecycle(view);
            this.task.stop();
        }
    }

    @Override
    public void onElapsed(long delay) {
        // The same value is used as a store row id to remove and as the count reported to the
        // queue.
        store.removeAt(delay);
        queue.setCount(delay);
    }

    /**
     * Synchronized with onStateChanged, so a run never overlaps a profile or rules update.
     */
    public synchronized void refresh() {
        validator.run();
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    @Override
    public synchronized void onStateChanged(LicenseState2 licenseState) {
        if (licenseState != null) {
            validator.setProfile(licenseState);

            // Keeps the previous record so the branch below can tell whether the record has just
            // disappeared.
            ScheduledMessage messageRecord = currentRecord;
            currentRecord = ReminderFactory.create(licenseState.getDetails().getFeatures());

            // Example: previous record present, new features yield null, level 8: a fresh
            // lifecycle is created and stopped. The same loss at any other level does nothing.
            // With a record present, or null both before and after, a pending task is started and
            // cleared, but only when the level is not 8.
            if (currentRecord == null && messageRecord != null) {
                if (licenseState.getDetails().getLevel() == 8) {
                    task = factory.createLifecycle(view);
                    task.stop();
                }
            } else {
                if (task != null && licenseState.getDetails().getLevel() != 8) {
                    task.start();
                    task = null;
                }
            }

            // The rules are replaced before the run, so the run already uses the new record
            // (possibly null).
            validator.setRules(currentRecord);
            validator.run();
        }
    }

    public boolean hasCurrentRecord() {
        return currentRecord != null;
    }

    /**
     * StoreAccess implementation the scheduler uses to query and prune stored reminders.
     */
    final class SchedulerCallback implements StoreAccess {
        private static int encodedSeed = 149;
        private static final byte[] encodedData = {73, 96, (byte) 186, 95, 0, 1};

        private SchedulerCallback() {
            // intentionally empty
        }

        @Override
        public void clear() {
            // A calendar built from a time zone starts at the current instant, and getTimeInMillis
            // is epoch time whatever the zone's offset, so the cutoff passed below is simply
            // "now".
            GregorianCalendar calendar = new GregorianCalendar(new SimpleTimeZone(0, decode(encodedData[4], encodedData[4], -encodedData[5]).intern()));
            List<Long> list = store.listIds(calendar.getTimeInMillis());

            if (list != null) {
                // Each listed id is reported to the queue first and then removed from the store.
                for (long timestamp : list) {
                    queue.setCount(timestamp);
                    store.removeBefore(timestamp);
                }
            }
        }

        @Override
        public boolean isMarked(int severity, long time) {
            // A title that StringUtils.isBlank accepts is replaced by the empty string before the
            // lookup.
            String body = StringUtils.isBlank(currentRecord.getTitle()) ? "" : currentRecord.getTitle();
            return store.containsReminder(severity, time, body);
        }

        @Override
        public boolean isMarkedInRange(int severity, long startTime, long endTime, String tailURL) {
            return store.hasReminder(severity, startTime, endTime, tailURL);
        }

        @Override
        public void markDone(Calendar calendar) {
            // Severity 0 is passed as the second filter value; a null result means nothing matched
            // and nothing is pruned.
            List<MessageStorage.StoredMessage> storedMessages = store.findEntries(0, calendar.getTimeInMillis());

            if (storedMessages == null) {
                return;
            }

            for (MessageStorage.StoredMessage message : storedMessages) {
                // Entries carrying the current record's title are kept; all others are reported to
                // the queue and deleted by id.
                if (!message.text.equals(currentRecord.getTitle())) {
                    queue.setCount(message.id);
                    store.removeBefore(message.id);
                }
            }
        }

        // Decodes an obfuscated string from the byte table.
        private static String decode(int seed, int size, int offset) {
            int index = 0;
            byte[] data = encodedData;
            int position = offset + 4;
            int value = seed * 4 + 71;
            int length = size * 4 + 3;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + value + 6;
            }
            while (true) {
                position++;
                out[index] = (byte) value;
                if (index == last) {
                    return new String(out, 0);
                }
                index++;
                value = value + data[position] + 6;
            }
        }
    }

    /**
     * MessageEventListener implementation that turns scheduler events into queued messages and
     * stored reminders.
     */
    final class MessageDispatcher implements MessageEventListener {
        private MessageDispatcher() {
            // intentionally empty
        }

        @Override
        public void onMessageShown(long startTime, long endTime, IpmMessageSeverityEnum severity, boolean isLocalized) {
            // Formats the current record's title, body and footer; if the resulting url, text or
            // title is empty, nothing is queued or stored.
            MessageInfo messageInfo = formatter.createMessage(currentRecord.getTitle(), isLocalized, currentRecord.getBody(), currentRecord.getFooter());
            String messageUrl = messageInfo.getUrl();
            String messageText = messageInfo.getText();
            String messageTitle = messageInfo.getTitle();

            if (TextUtils.isEmpty(messageUrl) || TextUtils.isEmpty(messageText) || TextUtils.isEmpty(messageTitle)) {
                return;
            }

            IpmMessage2 message = new IpmMessage2(-1L, severity, messageText, messageTitle, messageUrl, MessageContentType.ContentString, true, false, null);
            // The value returned by the queue is stored as the reminder's message id, with 0 in
            // the severity position and the record title as the text.
            long messageId = queue.computeSize(message);
            store.addReminder(messageId, 0, startTime, endTime, currentRecord.getTitle());
        }

        @Override
        public void onNewsRemoved(long time) {
            // Records the time and then notifies the view of progress and failure for this source,
            // in that order.
            lastShownTime = time;
            view.onProgress(sourceId);
            view.onFailure(sourceId);
        }

        @Override
        public void onMessageQueued(MessageInfo messageInfo, int priority, long lifetimeMillis, long startTime, String csvDeploymentTag, String csvContentSource) {
            // The url is resolved against the deployment tag and content source before the message
            // is built; the reminder takes the caller's priority.
            String tailQuery = formatter.resolveUrl(messageInfo.getUrl(), csvDeploymentTag, csvContentSource);
            IpmMessage2 message = new IpmMessage2(-1L, messageInfo.getSeverity(), messageInfo.getText(), messageInfo.getTitle(), tailQuery, MessageContentType.ContentString, true, false, null);
            long messageId = queue.computeSize(message);
            store.addReminder(messageId, priority, lifetimeMillis, startTime, currentRecord.getTitle());
        }
    }
}
