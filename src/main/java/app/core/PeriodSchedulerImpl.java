/*
 * Decides from a profile's end time and a set of rules which expiry reminder to show or queue now,
 * and when to check again. run clears the store, then dispatches on the profile retry count and
 * the rule priority to one of five scheduling methods. Each reads the end time from the profile
 * details and checks the store's marks so a recorded reminder is not repeated. Most also report a
 * next wake time through scheduler.onNewsRemoved. Calendar math uses a zero-offset zone and
 * whole-day steps, and run does nothing past clearing until both setRules and setProfile have
 * given non-null values.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class PeriodSchedulerImpl implements PeriodScheduler {
    /**
     * Holds the marks checked before showing or queueing, and records a day through markDone.
     */
    private final StoreAccess store;
    /**
     * Receives queued and shown reminders plus the next wake time.
     */
    private MessageEventListener scheduler;
    /**
     * Supplies the messages and day-band entries that scheduleRange, scheduleSingle and
     * scheduleDaily pick from.
     */
    private ContentRepository registry;
    private LicenseState2 profile;
    private ScheduledMessage rules;
    private static final byte[] encodedBytes = {49, -91, 81, 34, 0, -1};
    private static int sequenceSeed = 174;
    /**
     * Zero raw offset and no daylight saving, so every day step below is exactly 24 hours.
     */
    private static final TimeZone utcZone;

    static {
        byte b;
        utcZone = new SimpleTimeZone(0, decodeText(b = encodedBytes[4], b, b).intern());
    }

    public PeriodSchedulerImpl(StoreAccess store, MessageEventListener scheduler, ContentRepository registry) {
        this.store = store;
        this.scheduler = scheduler;
        this.registry = registry;
    }

    @Override // app.core.PeriodScheduler
    public void setRules(ScheduledMessage rules) {
        this.rules = rules;
    }

    @Override // app.core.PeriodScheduler
    public void setProfile(LicenseState2 profile) {
        this.profile = profile;
    }

    @Override // app.core.PeriodScheduler
    public void run() {
        // Clearing comes before the null check, so a run with missing rules or profile still
        // empties the store.
        this.store.clear();
        if (this.profile == null || this.rules == null) {
            return;
        }
        // Only a retry count of 2 schedules anything; any other value just leaves the store
        // cleared.
        if (this.profile.getRetryCount() == 2) {
            Calendar now = new GregorianCalendar(utcZone);
            long currentTime = now.getTimeInMillis();
            Long startTime = this.rules.getId();
            Long endTime = this.rules.getExpireTime();
            // The rule id and expire time form a half-open active window [id, expireTime); a null
            // bound disables it.
            boolean inRange = startTime != null && endTime != null && currentTime >= startTime.longValue() && currentTime < endTime.longValue();
            boolean isUrgent = inRange && this.rules.getPriority() == 1;
            if (isUrgent) {
                GregorianCalendar checkDate = (GregorianCalendar) now.clone();
                // Field 6 is DAY_OF_YEAR. With more than 38 days left the rolling five-day window
                // applies, otherwise the fixed offsets: 50 days left goes to scheduleWindow, 20 to
                // scheduleWithOffsets.
                checkDate.add(6, 38);
                if (checkDate.getTimeInMillis() < this.profile.getDetails().getEndTime()) {
                    scheduleWindow(now);
                    return;
                } else {
                    scheduleWithOffsets(now);
                    return;
                }
            }
            // Priority 1 outside the active window falls back to registry-driven reminders.
            if (this.rules.getPriority() == 1) {
                scheduleRange(currentTime);
                return;
            }
            if (this.rules.getPriority() == 0) {
                // Max count 2 uses the registry's current message; otherwise repeat count 1 uses
                // its default message, and any other combination schedules nothing.
                if (this.rules.getMaxCount() == 2) {
                    scheduleDaily(currentTime);
                    return;
                } else {
                    if (this.rules.getRepeatCount() == 1) {
                        scheduleSingle(currentTime);
                        return;
                    }
                    return;
                }
            }
            return;
        }
    }

    private void scheduleSingle(long now) {
        // Queues type 1 from now until the profile end time, unless the store already marks type 1
        // at this instant.
        if (!this.store.isMarked(1, now)) {
            MessageInfo id = this.registry.getDefaultMessage();
            this.scheduler.onMessageQueued(id, 1, now, this.profile.getDetails().getEndTime(), this.rules.getBody(), this.rules.getFooter());
        }
    }

    private void scheduleDaily(long now) {
        if (!this.store.isMarked(1, now)) {
            // Same as scheduleSingle except that it takes the registry's current message.
            MessageInfo id = this.registry.getCurrentMessage();
            this.scheduler.onMessageQueued(id, 1, now, this.profile.getDetails().getEndTime(), this.rules.getBody(), this.rules.getFooter());
        }
    }

    private void scheduleRange(long now) {
        Long nextCheckTime = null;
        MessageInfo id = null;
        long startTime = 0;
        long expiry = this.profile.getDetails().getEndTime();
        // Before expiry, the first message whose priority is -1 or equals the max count and whose
        // duration fits the days left wins, so registry order decides. After expiry, only a max
        // count of 0 walks the day-band entries.
        int daysUntilExpiry = daysBetween(now, expiry);
        if (daysUntilExpiry >= 0) {
            for (MessageInfo mi : this.registry.getMessages()) {
                int duration = mi.getDuration();
                int priority = mi.getPriority();
                // Example: with 10 days left and durations 14 then 7, 14 is skipped and 7 matches
                // without equality, so nothing is queued and the next check is end minus 7 days.
                if ((priority == -1 || priority == this.rules.getMaxCount()) && duration <= daysUntilExpiry) {
                    if (duration == daysUntilExpiry) {
                        if (!this.store.isMarked(2, now)) {
                            id = mi;
                            startTime = dayBefore(duration);
                        }
                        // On the matching day the next check is one day later, or one day past the
                        // end when 0 days remain.
                        nextCheckTime = Long.valueOf(dayBefore(daysUntilExpiry == 0 ? -1 : mi.getDuration() - 1));
                    } else {
                        nextCheckTime = Long.valueOf(dayBefore(duration));
                    }
                    break;
                }
            }
        } else if (this.rules.getMaxCount() == 0) {
            Iterator<MessageEntry> it = this.registry.getEntries().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MessageEntry entry = it.next();
                // Here the day count is negative, code is the band's upper day and level its
                // lower; at -3 an entry with code -1 and level -5 matches.
                if (entry.getCode() >= daysUntilExpiry && entry.getLevel() <= daysUntilExpiry) {
                    if (!this.store.isMarked(2, now)) {
                        id = entry.getMessage();
                        startTime = dayBefore(daysUntilExpiry);
                    }
                    nextCheckTime = Long.valueOf(dayBefore(daysUntilExpiry - 1));
                    break;
                } else if (entry.getCode() < daysUntilExpiry) {
                    nextCheckTime = Long.valueOf(dayBefore(entry.getCode()));
                    break;
                }
            }
        }
        if (nextCheckTime != null) {
            if (nextCheckTime.longValue() <= now) {
                // A check time not after now is moved 120000 ms (two minutes) ahead, so the wake
                // time is always in the future.
                nextCheckTime = Long.valueOf(now + 120000);
            }
            this.scheduler.onNewsRemoved(nextCheckTime.longValue());
        }
        if (id != null) {
            // The queued message ends at the next check if one was set, otherwise at the profile
            // end time.
            this.scheduler.onMessageQueued(id, 2, startTime, nextCheckTime != null ? nextCheckTime.longValue() : expiry, this.rules.getBody(), this.rules.getFooter());
        }
    }

    /**
     * Returns the profile end time moved back target days; a negative target lands after the end,
     * e.g. -2 gives two days past it.
     */
    private long dayBefore(int target) {
        Calendar date = new GregorianCalendar(utcZone);
        date.setTimeInMillis(this.profile.getDetails().getEndTime());
        date.add(6, -target);
        return date.getTimeInMillis();
    }

    /**
     * Uses fixed offsets: a single day on each exact offset, an inclusive band between offsets, or
     * the current overdue day for up to 30 days after expiry.
     */
    private void scheduleWithOffsets(Calendar today) {
        long expiry = this.profile.getDetails().getEndTime();
        int daysUntilExpiry = daysBetween(today.getTimeInMillis(), expiry);
        long now = today.getTimeInMillis();
        if (daysUntilExpiry >= 0) {
            for (int target : REMINDER_OFFSETS_DAYS) {
                // On an exact offset the shown span is that whole day, from end minus target days
                // to one day later, and no markDone is recorded.
                if (target == daysUntilExpiry) {
                    GregorianCalendar date = new GregorianCalendar(utcZone);
                    date.setTimeInMillis(expiry);
                    date.add(6, -target);
                    long dayStart = date.getTimeInMillis();
                    date.add(6, 1);
                    long end = date.getTimeInMillis();
                    if (!this.store.isMarked(0, now)) {
                        this.scheduler.onMessageShown(dayStart, end, IpmMessageSeverityEnum.SeverityMedium, false);
                    }
                    this.scheduler.onNewsRemoved(end);
                    return;
                }
            }
            Calendar rangeStart = new GregorianCalendar(utcZone);
            Calendar rangeEnd = new GregorianCalendar(utcZone);
            for (int[] daysRange : RANGE_OFFSETS_DAYS) {
                rangeStart.setTimeInMillis(expiry);
                rangeEnd.setTimeInMillis(expiry);
                rangeStart.add(6, -daysRange[0]);
                rangeEnd.add(6, -daysRange[1]);
                // Bands include both ends, so with 20 days left today lies in the 29-to-16 band,
                // shown once per title.
                if (!today.before(rangeStart) && !today.after(rangeEnd)) {
                    if (!this.store.isMarkedInRange(0, rangeStart.getTimeInMillis(), rangeEnd.getTimeInMillis(), this.rules.getTitle())) {
                        this.scheduler.onMessageShown(rangeStart.getTimeInMillis(), rangeEnd.getTimeInMillis(), IpmMessageSeverityEnum.SeverityMedium, false);
                    }
                    this.store.markDone(today);
                    this.scheduler.onNewsRemoved(rangeEnd.getTimeInMillis());
                    return;
                }
            }
            // No offset or band matched, as when more than 30 days remain, so only a wake at the
            // 30-day mark is set.
            if (now < expiry) {
                Calendar nextDay = new GregorianCalendar(utcZone);
                nextDay.setTimeInMillis(expiry);
                nextDay.add(6, -REMINDER_OFFSETS_DAYS[0]);
                this.scheduler.onNewsRemoved(nextDay.getTimeInMillis());
            }
        } else if (daysUntilExpiry <= -1 && daysUntilExpiry >= -30) {
            long nextStart = dayBefore(daysUntilExpiry - 1);
            if (!this.store.isMarked(0, now)) {
                long dayStart = dayBefore(daysUntilExpiry);
                this.scheduler.onMessageShown(dayStart, nextStart, IpmMessageSeverityEnum.SeverityMedium, false);
            }
            this.store.markDone(today);
            this.scheduler.onNewsRemoved(nextStart);
        }
    }

    /**
     * Steps back in five-day hops from 38 days before expiry until not after now, so start <= now
     * < end. For an end 50 days ahead the hops reach 12, 7, 2, then -3 days, giving [now-3d,
     * now+2d].
     */
    private static long[] computeWindow(Calendar now, long expiry) {
        GregorianCalendar winEnd = new GregorianCalendar(utcZone);
        winEnd.setTimeInMillis(expiry);
        winEnd.add(6, -38);
        while (winEnd.after(now)) {
            winEnd.add(6, -5);
        }
        long start = winEnd.getTimeInMillis();
        winEnd.add(6, 5);
        return new long[]{start, winEnd.getTimeInMillis()};
    }

    private void scheduleWindow(Calendar today) {
        // run calls this only when now plus 38 days is before the end, so computeWindow takes at
        // least one hop.
        long[] bounds = computeWindow(today, this.profile.getDetails().getEndTime());
        // Shows the slot at low severity with the true flag unless it is already marked for this
        // title, then records today and wakes at the slot end.
        if (!this.store.isMarkedInRange(0, bounds[0], bounds[1], this.rules.getTitle())) {
            this.scheduler.onMessageShown(bounds[0], bounds[1], IpmMessageSeverityEnum.SeverityLow, true);
        }
        this.store.markDone(today);
        this.scheduler.onNewsRemoved(bounds[1]);
    }

    /**
     * Counts calendar-day steps, rounding forward spans up: 36 hours ahead gives 2 and equal times
     * give 0. Backward spans start at 1 and count down, so 12 hours past gives 0 and 36 hours past
     * gives -1.
     */
    private static int daysBetween(long dateFrom, long dateTo) {
        Calendar c1 = new GregorianCalendar(utcZone);
        c1.setTimeInMillis(dateFrom);
        Calendar c2 = new GregorianCalendar(utcZone);
        c2.setTimeInMillis(dateTo);
        int daysBetween = 0;
        if (dateFrom < dateTo) {
            while (c1.before(c2)) {
                c1.add(5, 1);
                daysBetween++;
            }
        } else if (dateFrom > dateTo) {
            // a partial day in the past still counts as the same day
            daysBetween = 1;
            while (c1.after(c2)) {
                c1.add(5, -1);
                daysBetween--;
            }
        }
        return daysBetween;
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeText(int baseOffset, int keyLen, int sequenceStart) {
        byte[] encoded = encodedBytes;
        int value = baseOffset * 4 + 71;
        int position = 0;
        int index = sequenceStart * 2 + 4;
        int length = 3 - keyLen * 2;
        byte[] result = new byte[length];
        if (encoded == null) {
            value = length + -index++ + 6;
        }
        while (true) {
            result[position] = (byte) value;
            if (++position == length) {
                return new String(result, 0);
            }
            byte b = encoded[index];
            index++;
            value = value + -b + 6;
        }
    }
}
