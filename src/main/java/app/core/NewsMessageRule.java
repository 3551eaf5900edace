/*
 * Decides whether one parsed news item should be shown, builds the message that points at the
 * item's local content file, and stores it. isVisible and resolveAction share the same gate: the
 * schedule must be non-empty and pass isApplicable. resolveAction then also applies the
 * date-window and license-day checks. readLong decides whether a stored message id can be kept or
 * must be rebuilt and saved through StatsSink.computeSize. Log tags, the content prefix and the
 * labels in toString are not literals but are rebuilt at run time by decodeString from the static
 * byte table.
 */
package app.core;

import android.util.Log;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.MessageContentType;
import com.dorrarex.components.ipm.xml.BBYPromo;
import com.dorrarex.components.ipm.xml.DateTimeRange;
import com.dorrarex.components.ipm.xml.LicenseSettings;
import com.dorrarex.components.ipm.xml.NewsType;
import com.dorrarex.components.ipm.xml.NumericRange;
import com.dorrarex.components.ipm.xml.Schedule;
import com.dorrarex.components.ipm.xml.SeverityEnum;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedMap;

/**
 * Wraps one NewsType; every decision reads from that object, which the constructor changes in
 * place.
 */
public class NewsMessageRule extends ScheduleFilter
{
    /**
     * Read only in describe, where it is ORed with 0x94 to give a decodeString argument.
     */
    private static int seed = 42;
    /**
     * Source table for decodeString, which walks runs of consecutive entries; some entries are
     * also read directly as decodeString arguments.
     */
    private static final byte[] encodedStrings = {
            78, 116, -37, -77, -10, 86, -9, 13, -6, -5,
            -38, -10, 82, 7, -17, 12, -1, -4, 0, 21,
            -9, 8, 1, -40, 31, 21, -13, -38, 5, 5,
            -5, -41, -9, 2, 2, -3, -37, -10, 69, 14,
            1, 8, -13, 11, 8, -29, 31, -7, -42, -10,
            67, 15, 2, 3, 8, -5, -9, 4, 10, -6,
            11, 8, -53, -10, 85, -12, 19, -15, 15, -7,
            13, 7, -58, 18, 7, -1, 1, 19, -7, -5,
            -67, 75, 12, -81, 86, -10, -1, -67, 79, -10,
            15, -8, -1, 21, -3, 5, 9, -87, 80, -7,
            20, -2, -81, 82, -13, 19, -15, 14, -6, 17,
            -13, 15, -66, -12, 43, 45, -82, 79, 10, 0,
            3, -4, -69, 79, -82, 68, 5, -67, 71, 10,
            5, 6, 7, -73, -12, 38, 45, 1, -69, 79,
            -82, 81, 0, -2, 13, -82, 75, 13, -68, 25,
            20, -2, -46, 46, 1, 8, -13, 11, 8, -27,
            29, -15, 17, 2, -9, 15, -80, -10, 75, 0,
            9, 3, 5, -11, -31, 39, 12, -16, 3, 12,
            -5, -16, 23, 9, 10, -34, 20, 17, 2, -9,
            7, -5, 14, -52, 9, -1
    };

    /**
     * The wrapped item. Every method except isExpired dereferences it without a null check.
     */
    private NewsType newsType;

    /**
     * Lowercases the id on the caller's own NewsType, so later id lookups and the stored message
     * see the lowercase form; a null newsType or null id throws NullPointerException here.
     */
    public NewsMessageRule(NewsType newsType) {
        this.newsType = newsType;
        this.newsType.setId(this.newsType.getId().toLowerCase());
    }

    @Override
    public boolean isVisible(LicenseSnapshot context, SettingsHolder settingsManager) {
        // Boolean.TRUE.equals treats a null flag as false, so only an explicit true hides the
        // item.
        if (Boolean.TRUE.equals(newsType.isDisableShowContent())) {
            return false;
        }
        Schedule schedule = newsType.getSchedule();
        // With an empty schedule the short-circuit in the return makes the result false without
        // calling isApplicable; the debug line is the only trace of why.
        boolean shouldSkip = isScheduleEmpty(schedule);
        if (shouldSkip) {
            byte d1 = encodedStrings[18];
            Log.d(decodeString(d1, d1, encodedStrings[160]),
                    decodeString(encodedStrings[81] - 1, 121, encodedStrings[175]));
        }
        return !shouldSkip && isApplicable(schedule, context, settingsManager);
    }

    @Override
    public boolean collectMessages(SortedMap<Date, List<IpmMessageState>> result,
                                   LicenseSnapshot context,
                                   SettingsHolder settingsManager) {
        // Hands the lowercased id and the schedule to the inherited scheduler, which fills result
        // keyed by date.
        return scheduleMessages(result, context, settingsManager,
                newsType.getId(), newsType.getSchedule());
    }

    @Override
    public long readLong(StatsSink db, String appDir, long id) {
        // Examples: id -1 is always rebuilt; id 5 is kept unless isExpired is true; id -3 is kept
        // because it is neither -1 nor eligible for update.
        boolean hasScheduleId = id != -1L;
        boolean shouldUpdate = id >= 0L && isExpired();
        if (hasScheduleId && !shouldUpdate) {
            return id;
        }

        // A missing severity falls back to INFORMATION here, whereas resolveAction passes it
        // through unchanged.
        IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.getSeverityByXmlSeverity(
                newsType.getSeverity() != null ? newsType.getSeverity() : SeverityEnum.INFORMATION);

        String contentUri = newsType.getContentUri();
        // Without a content uri, or (below) without an existing file, the incoming id is returned
        // as is, which may still be -1.
        if (StringUtils.isBlank(contentUri)) {
            return id;
        }

        File contentFile = resolveFile(appDir, contentUri);
        if (contentFile.exists()) {
            // The content string is a decoded prefix plus the absolute file path, built the same
            // way as in resolveAction.
            IpmMessage2 message = new IpmMessage2(id, severity, newsType.getTitle(),
                    newsType.getAnnouncement(),
                    decodeString(encodedStrings[28], 166, -encodedStrings[72]) + contentFile.getAbsolutePath(),
                    MessageContentType.ContentUrl, newsType.isIgnoreDisableShowSetting(),
                    newsType.isAutoOpenInApplication(), newsType.getId());
            return db.computeSize(message);
        }
        return id;
    }

    @Override
    protected boolean checkPromo(BBYPromo promoSettings, LicenseSnapshot currentLicense) {
        // Always false for news messages
        return false;
    }

    @Override
    public void onReady(ResultCallback result) {
        // Reports only the title to the callback.
        result.onDetected(newsType.getTitle());
    }

    @Override
    public boolean isDue(StatsSink db, long id) {
        // Records the id in the sink and reports the item as due every time.
        db.setCount(id);
        return true;
    }

    @Override
    public IpmMessage2 resolveAction(String appDir, LicenseSnapshot context,
                                     SettingsHolder settingsManager) {
        // Returns a message with the fixed id -2 when every check passes, otherwise null.
        Schedule schedule = newsType.getSchedule();
        if (isScheduleEmpty(schedule)) {
            byte d1 = encodedStrings[18];
            Log.d(decodeString(d1, d1, encodedStrings[160]),
                    decodeString(encodedStrings[81] - 1, 121, encodedStrings[175]));
            return null;
        }

        // The && chain stops at the first failure, so the date and license checks only run once
        // isApplicable has succeeded.
        boolean passedChecks = isApplicable(schedule, context, settingsManager)
                && isInDateRange(schedule)
                && checkLicense(schedule, context, settingsManager);

        IpmMessage2 message = null;
        if (passedChecks) {
            File contentFile = resolveFile(appDir, newsType.getContentUri());
            message = new IpmMessage2(-2L,
                    IpmMessageSeverityEnum.getSeverityByXmlSeverity(newsType.getSeverity()),
                    newsType.getTitle(), newsType.getAnnouncement(),
                    decodeString(encodedStrings[28], 166, -encodedStrings[72]) + contentFile.getAbsolutePath(),
                    MessageContentType.ContentUrl,
                    newsType.isIgnoreDisableShowSetting(),
                    newsType.isAutoOpenInApplication(),
                    newsType.getId());
        }
        return message;
    }

    /**
     * True when the schedule has date-time ranges. With none, and with license settings present,
     * the result comes from removeIncompleteRanges: the days-after-expiration list is always
     * passed, and days-to-expiration only if the first call gives false. A null item or schedule
     * gives false.
     */
    private boolean isExpired() {
        if (newsType != null && newsType.getSchedule() != null) {
            Schedule schedule = newsType.getSchedule();
            boolean hasDateTimeRange = hasItems(schedule.getDateTimeRange());
            boolean expired = hasDateTimeRange;
            LicenseSettings licenseSettings = schedule.getLicenseSettings();

            if (licenseSettings != null && !hasDateTimeRange) {
                boolean hasDaysAfterExpiration = removeIncompleteRanges(licenseSettings.getDaysAfterExpiration());
                List<NumericRange> daysToExpiration = licenseSettings.getDaysToExpiration();

                expired = hasDaysAfterExpiration || removeIncompleteRanges(daysToExpiration);
            }

            return expired;
        }

        return false;
    }

    /**
     * Returns boolean if the application is within the specified date/time range
     * @param schedule schedule object
     * @return false if not within the specified range, otherwise true
     *
     * False should ONLY be returned if the list of DateTimeRanges exist AND
     * there is no match in the list. True is returned otherwise.
     */
    private boolean isInDateRange(Schedule schedule) {
        boolean hasMatch = true;
        List<DateTimeRange> dateTimeRanges = schedule.getDateTimeRange();
        if (hasItems(dateTimeRanges)) {
            // Set to false because now there is a range and must match
            hasMatch = false;
            // Taken once so every range is compared with the same instant.
            GregorianCalendar now = new GregorianCalendar();
            for (DateTimeRange range : dateTimeRanges) {
                GregorianCalendar fromDate = toLocalGregorian(range.getFrom());
                GregorianCalendar toDate = toLocalGregorian(range.getTo());

                // Both ends are exclusive: a range whose start equals now does not match.
                if (now.after(fromDate) && toDate.after(now)) {
                    hasMatch = true;
                    break;
                }
            }
        }
        return hasMatch;
    }

    /**
     * Returns boolean if the current license state is within the day ranges
     * of the schedule's license settings
     * @param schedule schedule object
     * @param licenseSnapshot current license state
     * @param settingsManager settings source
     * @return false if not within the specified range, otherwise true
     *
     * False should ONLY be returned if there are license settings with day ranges AND
     * it does not fall within the range. True is returned otherwise.
     */
    private boolean checkLicense(Schedule schedule, LicenseSnapshot licenseSnapshot,
                                 SettingsHolder settingsManager) {
        boolean shouldShow = true;
        LicenseSettings licenseSettings = schedule.getLicenseSettings();
        if (licenseSettings != null) {
            ScanOptions deviceData = settingsManager.getSettings().getOptions();

            // When either option is set, only the days-after-expiration ranges are checked,
            // counted forward from the options timestamp.
            if (deviceData.getWifiOnly() || deviceData.getRoaming()) {
                shouldShow = isWithinRanges(deviceData.getTimestamp(), 1,
                        licenseSettings.getDaysAfterExpiration());
            } else {
                // A flags value of exactly 8 skips both checks and leaves shouldShow true.
                boolean isTrialMode = licenseSnapshot.getFlags() == 8;
                if (!isTrialMode) {
                    // Days-to-expiration uses multiplier -1, so its windows lie before
                    // getRemaining(); days-after-activation counts forward from the snapshot
                    // timestamp. Both must match.
                    shouldShow = isWithinRanges(licenseSnapshot.getRemaining(), -1,
                            licenseSettings.getDaysToExpiration())
                            && isWithinRanges(licenseSnapshot.getTimestamp(), 1,
                            licenseSettings.getDaysAfterActivation());
                }
            }
        }
        return shouldShow;
    }

    /**
     * Treats daysBefore as epoch milliseconds. For each range it builds a window from base plus
     * days*min(from,to) days to base plus days*abs(to-from) days and returns true if now lies
     * strictly inside any window. Example: days 1, from 3, to 10 gives base+3d to base+7d; days
     * -1, from 0, to 5 gives base-5d to base. If removeIncompleteRanges returns false, the result
     * is true with no comparison.
     */
    private static boolean isWithinRanges(long daysBefore, int days, List<NumericRange> ranges) {
        boolean shouldShow = !removeIncompleteRanges(ranges);
        if (!shouldShow) {
            Date currentDate = new Date(daysBefore);
            for (NumericRange range : ranges) {
                // Bounds are narrowed to int before the day arithmetic.
                final int to = range.getTo().intValue();
                final int from = range.getFrom().intValue();
                final int duration = Math.abs(to - from);
                final int dayOffset = from > to ? to : from;

                final GregorianCalendar now = new GregorianCalendar();
                GregorianCalendar from1 = new GregorianCalendar();
                from1.setTime(currentDate);
                from1.add(Calendar.DATE, days * dayOffset);
                GregorianCalendar to1 = new GregorianCalendar();
                to1.setTime(currentDate);
                to1.add(Calendar.DATE, days * duration);
                // Needed when days is negative or the offset exceeds the duration, so that before
                // and after tests use the earlier instant as the start.
                if (to1.before(from1)) {
                    GregorianCalendar swap = from1;
                    from1 = to1;
                    to1 = swap;
                }

                if (from1.before(now) && to1.after(now)) {
                    shouldShow = true;
                    break;
                }
            }
        }
        return shouldShow;
    }


    @Override
    public String toString() {
        // The text comes from describe, which shows the item's fields and its schedule.
        return describe(newsType);
    }

    /**
     * Builds a labelled dump: each decoded label is followed by one field, in the order id,
     * announcement, content uri, title, formatted publication date, severity and ignore-disable
     * flag, then appendSchedule adds the schedule.
     */
    private static String describe(NewsType newsType)
    {
        StringBuilder sb = new StringBuilder(decodeString(-encodedStrings[177], encodedStrings[115], -encodedStrings[185]));
        byte d1 = encodedStrings[18];
        int d2 = d1 | 0x9f;
        sb.append(decodeString(d1, d2, 61)+newsType.getId());
        int d4 = encodedStrings[15];
        // Rereads the same entry; d1 is then the third decodeString argument for every later
        // label.
        d1 = encodedStrings[18];
        int d3 = 145; // 0x91
        sb.append(decodeString(d4, d3, d1)).append(newsType.getAnnouncement());
        d4 = encodedStrings[58];
        sb.append(decodeString(d4, 157, d1)).append(newsType.getContentUri());
        d4 = encodedStrings[28];
        d3 = seed | 0x94;
        sb.append(decodeString(d4, d3, d1)).append(newsType.getTitle());
        d4 = encodedStrings[51];
        d3 = 183; // 0xb7
        sb.append(decodeString(d4, d3, d1)).append(DateUtils2.formatDate(newsType.getPublicationDate()));
        d4 = encodedStrings[21];
        d3 = 131; // 0x83
        sb.append(decodeString(d4, d3, d1)).append(newsType.getSeverity());
        d4 = encodedStrings[149];
        d3 = encodedStrings[159];
        sb.append(decodeString(d4, -d3, d1)).append(newsType.isIgnoreDisableShowSetting());
        appendSchedule(newsType.getSchedule(), sb);
        return sb.toString();
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i1, int i2) {
        int i3 = i2 + 44;
        byte[] bs = encodedStrings;
        int i4 = 0;
        int i5 = i + 3;
        int i6 = 193 - i1;
        byte[] bs1 = new byte[i5];

        if (bs == null){
            i3 = i6+i5-2; // 193 - i1 + i5 - 2
        }


        for (;;) {
            i6+=1;
            bs1[i4] = (byte)i3;
            i4+=1;
            if (i4 == i5) {
                // The hibyte constructor with 0 maps each byte to the char with the same low 8
                // bits. Interning makes repeated calls return one shared instance.
                String str = new String(bs1, 0);
                return str.intern();
            }
            i3 = i3 + bs[i6];

            i3 -= 2;
        }
    }
}
