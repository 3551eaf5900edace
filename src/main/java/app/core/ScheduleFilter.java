/*
 * Filters a Schedule against the current license snapshot and scan settings, and turns its date
 * ranges and day-count windows into show and hide entries in a date-sorted message map.
 * isApplicable matches license-status, license-type, promo and application-status lists.
 * scheduleMessages narrows a list of DatePeriod windows through addDateTimeRanges and
 * computeRanges, then records a start and an end entry per window. Both prune null elements or
 * incomplete ranges from the schedule's lists in place, so the Schedule is changed as a side
 * effect. Subclasses supply checkPromo and the public abstract hooks, and further helpers resolve
 * files under a base folder and render a schedule as text.
 */
package app.core;

import jakarta.xml.bind.annotation.XmlElement;

import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.xml.ApplicationStatus;
import com.dorrarex.components.ipm.xml.BBYPromo;
import com.dorrarex.components.ipm.xml.DateTimeRange;
import com.dorrarex.components.ipm.xml.LicenseSettings;
import com.dorrarex.components.ipm.xml.LicenseStatus;
import com.dorrarex.components.ipm.xml.LicenseType;
import com.dorrarex.components.ipm.xml.NumericRange;
import com.dorrarex.components.ipm.xml.Schedule;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

public abstract class ScheduleFilter implements ContentReadyListener {

    /**
     * Step table for decodeString: each entry, plus 9, is added to the running character code, and
     * single entries are also read directly as decodeString arguments in appendList and
     * appendSchedule.
     */
    private static final byte[] ENCODED_STRINGS = {86, -22, 103, -74, -21, 60, 10, -30, 0, 0, -26, -8, -45, 38, -9, -13,
            -12, -15, -11, 10, -20, -3, -10, -36, 24, -28, 10, -8, -11, -48, 20, 1, -8, -64, -21, 59, -12, 15, -15, -59,
            28, 5, -24, 4, -58, 25, 8, -20, 4, -30, 10, -20, -3, -10, -58, -21, 60, 10, -30, 0, 0, -26, -8, -34, 20,
            -15, -7, 0, -4, -23, -27, 24, -28, 10, -8, -11, -48, 20, 1, -8, -64, -21, 59, -12, 15, -15, -40, 18, -51,
            42, -17, -16, 0, -26, 10, -20, -3, -10, -58, -21, 60, 10, -30, 0, 0, -26, -8, -34, 20, -15, -7, 0, -4, -23,
            -26, 28, -18, -20, -34, 20, 1, -8, -64, -21, -4, -20, 0, 0, -26, -8, -34, 20, -15, -7, 0, -4, -23, -27, 24,
            -28, 10, -8, -11, -48, 20, 1, -8, -64, -21, 59, -12, 15, -15, -59, 28, 5, -24, 4, -54, 42, -17, -16, 0, -26,
            10, -20, -3, -10, -58, -21, 64, -4, -20, 0, 0, -26, -8, -34, 20, -15, -7, 0, -4, -23, -26, 28, -18, -20,
            -34, 20, 1, -8, -64, -21, 59, -12, 10, -24, -26, 12, -5, -17, -28, 6, 4, -16, -11, -34, 20, 1, -8, -64, -21,
            64, -4, -20, 0, 0, -26, -8, -45, 38, -9, -13, -12, -15, -11, 10, -20, -3, -10, -36, 24, -28, 10, -8, -11,
            -48, 20, 1, -8, -64};
    /**
     * Read only in appendSchedule, where it is masked with 0x1f to give the lastIndex argument of
     * one decodeString call.
     */
    private static int stringSeed = 115;

    /**
     * Returns true only when every filter the schedule sets passes, and stops at the first one
     * that fails. The order is license-status and license-type excludes, then includes, then the
     * promo, then application-status excludes and includes. A filter whose list is null, empty or
     * holds only nulls passes.
     */
    protected boolean isApplicable(Schedule schedule, LicenseSnapshot licenseData, SettingsHolder settingsHolder) {
        boolean isApplicable = true;
        LicenseSettings licenseSettings = schedule.getLicenseSettings();
        if (licenseSettings != null) {
            LicenseStatus licenseStatus = getLicenseStatus(licenseData, settingsHolder);
            LicenseSettings.Excluded excluded = licenseSettings.getExcluded();
            LicenseSettings.Included included = licenseSettings.getIncluded();
            LicenseType licenseType = LicenseMapper.licenseTypeFrom(licenseData.getFlags());
            if (excluded != null) {
                List<LicenseStatus> licenseStatuses = excluded.getLicenseStatus();
                // removeNulls strips nulls in place and reports whether anything is left, so an
                // unusable list skips the check. For example, excluded [BLOCKED, null] becomes
                // [BLOCKED], and a BLOCKED license fails here.
                isApplicable = !removeNulls(licenseStatuses) || !licenseStatuses.contains(licenseStatus);
                if (!isApplicable) return isApplicable;
                List<LicenseType> licenseTypes = excluded.getLicenseType();
                isApplicable = !removeNulls(licenseTypes) || !licenseTypes.contains(licenseType);
                if (!isApplicable) return isApplicable;
            }
            if (included != null) {
                List<LicenseStatus> licenseStatuses = included.getLicenseStatus();
                // Include lists demand membership: with included [VALID], a license in
                // GRACE_PERIOD returns false, while an all-null list is emptied and passes.
                isApplicable = !removeNulls(licenseStatuses) || licenseStatuses.contains(licenseStatus);
                if (!isApplicable) return isApplicable;
                List<LicenseType> licenseTypes = included.getLicenseType();
                isApplicable = !removeNulls(licenseTypes) || licenseTypes.contains(licenseType);
                if (!isApplicable) return isApplicable;
            }
            BBYPromo promo = licenseSettings.getBBYPromo();
            // checkPromo is consulted only when the promo has at least one non-empty string, date
            // or integer parameter list; a promo without parameters does not filter.
            if (matchesPromo(promo)) {
                isApplicable = checkPromo(promo, licenseData);
                if (!isApplicable) return isApplicable;
            }
        }
        // Several application statuses can hold at once, so an exclude list fails on any overlap
        // and an include list passes on any overlap.
        Set<ApplicationStatus> appStatuses = getApplicationStatuses(licenseData, settingsHolder);
        if (schedule.getExcluded() != null) {
            List<ApplicationStatus> statuses = schedule.getExcluded().getApplicationStatus();
            isApplicable = !removeNulls(statuses) || !containsAny(statuses, appStatuses);
            if (!isApplicable) return isApplicable;
        }
        if (schedule.getIncluded() != null) {
            List<ApplicationStatus> statuses = schedule.getIncluded().getApplicationStatus();
            // The include check is the last filter, so its result is returned directly.
            isApplicable = !removeNulls(statuses) || containsAny(statuses, appStatuses);
        }
        return isApplicable;
    }

    /**
     * Called only from isApplicable, with a non-null promo that has at least one non-empty
     * parameter list; returning false rejects the schedule.
     */
    protected abstract boolean checkPromo(BBYPromo bbyPromo, LicenseSnapshot licenseData);

    private boolean matchesPromo(BBYPromo promo) {
        return promo != null && (hasItems(promo.getStringParam())
                                 || hasItems(promo.getDateParam())
                                 || hasItems(promo.getIntegerParam()));
    }

    /**
     * Derives a single status, with the first matching branch winning. An expired state gives
     * BLOCKED, a usable license per LicenseUtils gives GRACE_PERIOD, and a valid state with code 1
     * gives PAUSED; VALID is the default.
     */
    private LicenseStatus getLicenseStatus(LicenseSnapshot licenseData, SettingsHolder settingsHolder) {
        LicenseState2 state = licenseData.getState();
        ScanOptions scanOptions = settingsHolder.getSettings().getOptions();
        LicenseStatus licenseStatus = LicenseStatus.VALID;
        if (state.isExpired()) {
            licenseStatus = LicenseStatus.BLOCKED;
        } else if (LicenseUtils.isLicenseUsable(licenseData)) {
            licenseStatus = LicenseStatus.GRACE_PERIOD;
        } else if (!state.isValid() || state.getCode() != 1) {
            if (scanOptions.getWifiOnly()
                || scanOptions.getRoaming()
                || scanOptions.getMobileAllowed()) {
                licenseStatus = LicenseStatus.EXPIRED;
            } else if (licenseData.getFlags() == 8) {
                licenseStatus = LicenseStatus.NO_LICENSE;
            }
        } else {
            licenseStatus = LicenseStatus.PAUSED;
        }
        return licenseStatus;
    }

    /**
     * Linear scan that stops at the first element of values found in holder; an empty values list
     * gives false.
     */
    private static <T extends Enum<T>> boolean containsAny(List<T> values, Set<T> holder) {
        boolean found = false;
        for (T value : values) {
            if (holder.contains(value)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Unlike getLicenseStatus, each check here adds independently, so the set can hold many
     * statuses at once, for example LICENSE_EXPIRED, BASES_OUT_OF_DATE and LICENSE_BLOCKED
     * together.
     */
    private Set<ApplicationStatus> getApplicationStatuses(LicenseSnapshot licenseData, SettingsHolder settingsHolder) {
        Set<ApplicationStatus> applicationStatuses = new HashSet<ApplicationStatus>();
        ScanSettings2 scanSettings = settingsHolder.getSettings();
        ScanOptions scanOptions = scanSettings.getOptions();
        if (scanOptions.getWifiOnly() || scanOptions.getRoaming()) {
            applicationStatuses.add(ApplicationStatus.LICENSE_EXPIRED);
        }
        if (scanOptions.getMobileAllowed()) {
            applicationStatuses.add(ApplicationStatus.TRIAL_EXPIRED);
        }
        // Flags 8 takes precedence: the two dirty-settings statuses are added only when flags is
        // not 8.
        if (licenseData.getFlags() == 8) {
            applicationStatuses.add(ApplicationStatus.NO_LICENSE);
        } else if (scanSettings.getDirty()) {
            applicationStatuses.add(ApplicationStatus.PRODUCT_FUNCTIONALITY_DISABLED);
            applicationStatuses.add(ApplicationStatus.PRODUCT_NOT_PROTECTED);
        }
        if (scanSettings.getActive()) {
            applicationStatuses.add(ApplicationStatus.BASES_OUT_OF_DATE);
        }
        if (scanSettings.getScheduled()) {
            applicationStatuses.add(ApplicationStatus.THREATS_SUSPICIOUS_UNTREATED);
            applicationStatuses.add(ApplicationStatus.THREATS_RISKWARE_UNTREATED);
        }
        if (licenseData.getState().isExpired()) {
            applicationStatuses.add(ApplicationStatus.LICENSE_BLOCKED);
        }
        // In a valid state the grace, suspended and limited statuses can all apply together; an
        // invalid state can only add LICENSE_IS_TRIAL, and only when flags is 3.
        if (licenseData.getState().isValid()) {
            if (LicenseUtils.isLicenseUsable(licenseData)) {
                applicationStatuses.add(ApplicationStatus.SUBSCRIPTION_IN_GRACE_PERIOD);
            }
            if (licenseData.getState().getCode() == 1) {
                applicationStatuses.add(ApplicationStatus.SUBSCRIPTION_SUSPENDED);
            }
            if (licenseData.getFlags() == 7) {
                applicationStatuses.add(ApplicationStatus.LICENSE_LIMITED);
            }
        } else if (licenseData.getFlags() == 3) {
            applicationStatuses.add(ApplicationStatus.LICENSE_IS_TRIAL);
        }
        return applicationStatuses;
    }

    /**
     * Treats a schedule as empty unless some field of Schedule annotated with XmlElement holds a
     * non-null value. Fields without that annotation are ignored, and a null schedule counts as
     * empty.
     */
    protected static boolean isScheduleEmpty(Schedule schedule) {
        boolean result = true;
        if (schedule == null) return result;

        Class scheduleClass = Schedule.class;
        for (Field scheduleField : scheduleClass.getDeclaredFields()) {
            // setAccessible lets Field.get read each declared field whatever its access modifier.
            scheduleField.setAccessible(true);
            try {
                if (scheduleField.isAnnotationPresent(XmlElement.class)
                    && scheduleField.get(schedule) != null) {
                    result = false;
                } else {
                    result = true;
                }
                // The first non-null annotated field ends the loop with false; every other field
                // resets result to true.
                if (!result) break;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Drops everything before the first '/', keeping the slash, and resolves the rest under
     * baseFolder. For example, path 'x/img/a.png' becomes '/img/a.png', which java.io.File treats
     * as relative to the parent, giving baseFolder/img/a.png. A path with no '/' is used whole,
     * and null is returned when the result lies outside baseFolder.
     */
    protected File resolveFile(String baseFolder, String path) {
        int storageDelimeterIndex = path.indexOf('/');
        String relativeFilePath = storageDelimeterIndex != -1 ? path.substring(storageDelimeterIndex) : path;
        File file = new File(baseFolder, relativeFilePath);
        return isWithinFolder(new File(baseFolder, ""), file) ? file : null;
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved before the prefix
     * test; an IOException while resolving counts as outside.
     */
    private static boolean isWithinFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as '/data2' from matching folder
            // '/data', and the second test accepts the folder itself.
            if (!folderPath.endsWith(File.separator)) folderPath += File.separator;
            return filePath.startsWith(folderPath) || (filePath + File.separator).equals(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Groups entries by their exact Date key. An entry equal to one already listed for that date
     * is not added twice, and the map is written only when an entry is actually added.
     */
    protected static void addMessage(SortedMap<Date, List<IpmMessageState>> messages, Date date, String contentId, boolean show) {
        List<IpmMessageState> messagesList = messages.get(date);
        if (messagesList == null) messagesList = new ArrayList<IpmMessageState>();
        IpmMessageState message = new IpmMessageState(show, contentId);
        if (!messagesList.contains(message)) {
            messagesList.add(message);
            messages.put(date, messagesList);
        }
    }

    /**
     * Returns start itself when it is not before now. Otherwise it returns a clone of now moved
     * one minute ahead, so windows already open begin just after the present instead of in the
     * past; now itself is never changed.
     */
    private static Calendar laterOf(Calendar startCalendar, Calendar nowCalendar) {
        Calendar fromCalendar = startCalendar;
        if (fromCalendar.before(nowCalendar)) {
            fromCalendar = (GregorianCalendar) nowCalendar.clone();
            fromCalendar.add(Calendar.MINUTE, 1);
        }
        return fromCalendar;
    }

    /**
     * Sets the source's timezone to the default zone's offset in minutes at that instant
     * (getOffset returns milliseconds, hence the division by 60000), so the stored wall-clock
     * fields are read as local time. For example, 10:00 with an offset of +120 becomes 10:00 at
     * +02:00. The argument itself is changed.
     */
    protected static GregorianCalendar toLocalGregorian(XMLGregorianCalendar sourceCalendar) {
        sourceCalendar.setTimezone(TimeZone.getDefault().getOffset(sourceCalendar.toGregorianCalendar().getTimeInMillis()) / 60000);
        return sourceCalendar.toGregorianCalendar();
    }

    protected static boolean hasItems(List<?> items) {
        return items != null && !items.isEmpty();
    }

    /**
     * Removes, in place, every range missing either bound and returns whether any complete range
     * is left; null or empty input returns false without changes. computeRanges depends on this,
     * since it unboxes both bounds.
     */
    protected static boolean removeIncompleteRanges(List<NumericRange> ranges) {
        if (!hasItems(ranges)) return false;
        for (Iterator<NumericRange> iter = ranges.iterator(); iter.hasNext(); ) {
            NumericRange range = iter.next();
            if (range.getFrom() == null || range.getTo() == null) {
                iter.remove();
            }
        }
        return !ranges.isEmpty();
    }

    /**
     * Removes null elements in place and reports whether the list still has any; null or empty
     * input returns false, which isApplicable takes to mean the list imposes no filter.
     */
    protected static boolean removeNulls(List<?> items) {
        if (!hasItems(items)) return false;
        for (Iterator<?> iter = items.iterator(); iter.hasNext(); ) {
            Object next = iter.next();
            if (next == null) {
                iter.remove();
            }
        }
        return !items.isEmpty();
    }

    /**
     * Appends listName, a decoded opening string, each item and a closing string. DateTimeRange
     * and NumericRange items are written as from and to, joined and wrapped by further decoded
     * strings; other items are written with toString. Null or empty lists append nothing.
     */
    protected static void appendList(StringBuilder output, String listName, List<?> items) {
        if (items == null || items.isEmpty()) return;
        int size = items.size();
        int lastElementIndex = size - 1;
        output.append(listName).append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x4f, 131));
        for (int index = 0; index < size; ++index) {
            Object o = items.get(index);
            if (o instanceof DateTimeRange) {
                DateTimeRange range = (DateTimeRange) o;
                output
                    .append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x2f, 131))
                    .append(range.getFrom())
                    .append(decodeString(ENCODED_STRINGS[31], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x59))
                    .append(range.getTo())
                    .append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x31, 131));
            } else if (o instanceof NumericRange) {
                NumericRange range = (NumericRange) o;
                output
                    .append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x2f, 131))
                    .append(range.getFrom())
                    .append(decodeString(ENCODED_STRINGS[31], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x59))
                    .append(range.getTo())
                    .append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x31, 131));
            } else {
                output.append(items.get(index).toString());
            }
            // The decoded separator goes only between items, never after the last one.
            if (index != lastElementIndex) output.append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x9d));
        }
        output.append(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x51, 131));
    }

    /**
     * Returns whether the schedule has any date or day-count restriction, which is independent of
     * whether entries get written. Entries are added only if every restriction leaves at least one
     * window. For example, a schedule whose only DateTimeRange has ended returns true and adds
     * nothing.
     */
    protected boolean scheduleMessages(SortedMap<Date, List<IpmMessageState>> messages, LicenseSnapshot licenseData, SettingsHolder settingsHolder, String contentId, Schedule schedule) {
        boolean hasDateRestrictions = false;
        List<DatePeriod> dateRestrictions = new ArrayList<DatePeriod>();
        List<DateTimeRange> items = schedule.getDateTimeRange();
        if (hasItems(items)) {
            hasDateRestrictions = true;
            boolean datePassed = addDateTimeRanges(items, dateRestrictions);
            // Every date range has already ended, so no window can remain, though the restriction
            // still counts.
            if (!datePassed) return hasDateRestrictions;
        }
        LicenseSettings licenseSettings = schedule.getLicenseSettings();
        if (licenseSettings != null) {
            List<NumericRange> daysToExpiration = licenseSettings.getDaysToExpiration();
            List<NumericRange> daysAfterActivation = licenseSettings.getDaysAfterActivation();
            List<NumericRange> daysAfterExpiration = licenseSettings.getDaysAfterExpiration();
            // All three lists are pruned here, before the short-circuiting '||' below, so each is
            // cleaned even when an earlier one already decided hasDateRestrictions. Each boolean
            // holds whether that list still has a complete range.
            boolean removedDaysAfterExpiration = removeIncompleteRanges(daysAfterExpiration);
            boolean removedDaysToExpiration = removeIncompleteRanges(daysToExpiration);
            boolean removedDaysAfterActivation = removeIncompleteRanges(daysAfterActivation);
            hasDateRestrictions |= removedDaysToExpiration || removedDaysAfterActivation || removedDaysAfterExpiration;
            ScanOptions scanOptions = settingsHolder.getSettings().getOptions();
            // With flags 8, windows come only from daysAfterExpiration counted from the scan
            // options timestamp, and only when one of the three scan option flags is set. An
            // activation or to-expiration range, or an after-expiration range without those flags,
            // suppresses all entries.
            if (licenseData.getFlags() == 8) {
                if (removedDaysAfterActivation || removedDaysToExpiration) return hasDateRestrictions;
                if (scanOptions.getWifiOnly()
                    || scanOptions.getRoaming()
                    || scanOptions.getMobileAllowed()) {
                    if (!computeRanges(scanOptions.getTimestamp(), 1, daysAfterExpiration, dateRestrictions)) return hasDateRestrictions;
                } else if (removedDaysAfterExpiration) {
                    return hasDateRestrictions;
                }
            } else {
                // Otherwise an after-expiration range suppresses everything. To-expiration days
                // count backward from licenseData.getRemaining() and activation days forward from
                // getTimestamp(), each step narrowing the windows left by the one before.
                if (removedDaysAfterExpiration) return hasDateRestrictions;
                if (!computeRanges(licenseData.getRemaining(), -1, daysToExpiration, dateRestrictions)) return hasDateRestrictions;
                if (!computeRanges(licenseData.getTimestamp(), 1, daysAfterActivation, dateRestrictions)) return hasDateRestrictions;
            }
        }
        // Each surviving window yields a show entry at its start and a hide entry at its end.
        for (DatePeriod dateRestriction : dateRestrictions) {
            DatePeriod period = dateRestriction;
            addMessage(messages, period.start.getTime(), contentId, true);
            addMessage(messages, period.end.getTime(), contentId, false);
        }
        return hasDateRestrictions;
    }

    /**
     * Replaces output with the windows built from intervals, each combined through
     * DateUtils2.intersectRanges with the windows already in output. Returns false, leaving output
     * untouched, when no window results. Null or empty intervals return true and impose nothing,
     * and every range must have non-null bounds.
     */
    private boolean computeRanges(long timestamp, int direction, List<NumericRange> intervals, List<DatePeriod> output) {
        if (intervals == null || intervals.isEmpty()) return true;
        Calendar now = FileDownloader.createCalendar();
        List<DatePeriod> appliedRanges = new ArrayList<DatePeriod>();
        for (NumericRange range : intervals) {
            Integer from = range.getFrom();
            Integer to = range.getTo();
            // A range covers whole days from..to inclusive, so the window ends at to + 1 days.
            // Forward (direction 1), range 3..5 from timestamp T gives [T+3d, T+6d]; backward
            // (direction -1), range 0..7 gives [T-8d, T].
            int start = from;
            int end = to + 1;
            // Both bounds are clones of now, so they keep its calendar settings and now is not
            // altered.
            Calendar newerCalendar = (Calendar) now.clone();
            newerCalendar.setTimeInMillis(timestamp);
            newerCalendar.add(Calendar.DAY_OF_MONTH, direction == -1 ? -end : start);
            Calendar olderCalendar = (Calendar) now.clone();
            olderCalendar.setTimeInMillis(timestamp);
            olderCalendar.add(Calendar.DAY_OF_MONTH, direction == -1 ? -start : end);
            // A window that has already ended is dropped, and one that started earlier is clamped
            // by laterOf to a minute after now.
            if (now.after(olderCalendar)) {
                continue;
            }
            Calendar fromCalendar = laterOf(newerCalendar, now);
            // With no earlier windows the new one is taken as is; otherwise only what
            // intersectRanges returns against the existing windows is kept.
            if (output.isEmpty()) {
                appliedRanges.add(new DatePeriod(fromCalendar, olderCalendar));
            } else {
                appliedRanges.addAll(DateUtils2.intersectRanges(fromCalendar, olderCalendar, output));
            }
        }
        // An empty result means the restrictions cannot all be met, which makes scheduleMessages
        // stop without adding entries.
        if (appliedRanges.isEmpty()) return false;
        output.clear();
        output.addAll(appliedRanges);
        return true;
    }

    /**
     * Converts each range's ends to local time, which changes the ranges' own calendars through
     * toLocalGregorian. It then drops ranges that have ended, clamps past starts via laterOf, and
     * appends the rest, returning whether the list is non-empty afterwards.
     */
    private boolean addDateTimeRanges(List<DateTimeRange> listBetween, List<DatePeriod> dateRestrictions) {
        GregorianCalendar localNow = FileDownloader.createCalendar();
        for (DateTimeRange aListBetween : listBetween) {
            DateTimeRange period = aListBetween;
            GregorianCalendar fromCalendar = toLocalGregorian(period.getFrom());
            GregorianCalendar toCalendar = toLocalGregorian(period.getTo());
            if (localNow.after(toCalendar)) continue;
            Calendar startCalendar = laterOf(fromCalendar, localNow);
            dateRestrictions.add(new DatePeriod(startCalendar, toCalendar));
        }
        return !dateRestrictions.isEmpty();
    }

    public abstract boolean isDue(StatsSink sink, long timestamp);

    public abstract boolean isVisible(LicenseSnapshot licenseData, SettingsHolder settingsHolder);

    public abstract boolean collectMessages(SortedMap<Date, List<IpmMessageState>> messages, LicenseSnapshot licenseData, SettingsHolder settingsHolder);

    public abstract IpmMessage2 resolveAction(String baseFolder, LicenseSnapshot licenseData, SettingsHolder settingsHolder);

    public abstract long readLong(StatsSink sink, String contentId, long defaultValue);

    /**
     * Renders the schedule's date ranges, application-status and license filters, and day-count
     * ranges as labelled lists, each label built by decodeString. appendList skips null or empty
     * lists, so only populated parts appear, and a null schedule appends nothing.
     */
    protected static void appendSchedule(Schedule schedule, StringBuilder output) {
        if (schedule == null) return;
        if (schedule.getDateTimeRange() != null) {
            appendList(output, decodeString(stringSeed & 0x1f, ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x13), schedule.getDateTimeRange());
        }
        if (schedule.getExcluded() != null) {
            appendList(output, decodeString(-ENCODED_STRINGS[7], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0xd0), schedule.getExcluded().getApplicationStatus());
        }
        if (schedule.getIncluded() != null) {
            appendList(output, decodeString(-ENCODED_STRINGS[7], ENCODED_STRINGS[8], ENCODED_STRINGS[8]), schedule.getIncluded().getApplicationStatus());
        }
        LicenseSettings licenseSettings = schedule.getLicenseSettings();
        if (licenseSettings != null) {
            LicenseSettings.Excluded excluded = licenseSettings.getExcluded();
            LicenseSettings.Included included = licenseSettings.getIncluded();
            if (included != null) {
                appendList(output, decodeString(ENCODED_STRINGS[24], ENCODED_STRINGS[24] | 0x25, 88), included.getLicenseStatus());
                appendList(output, decodeString(ENCODED_STRINGS[24], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x2b), included.getLicenseType());
            }
            if (excluded != null) {
                appendList(output, decodeString(-ENCODED_STRINGS[10], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x9d), excluded.getLicenseStatus());
                appendList(output, decodeString(ENCODED_STRINGS[24], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x71), excluded.getLicenseType());
            }
            if (licenseSettings.getDaysAfterActivation() != null) {
                appendList(output, decodeString(-ENCODED_STRINGS[4], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0xb2), licenseSettings.getDaysAfterActivation());
            }
            if (licenseSettings.getDaysAfterExpiration() != null) {
                appendList(output, decodeString(-ENCODED_STRINGS[4], ENCODED_STRINGS[8], ENCODED_STRINGS[170]), licenseSettings.getDaysAfterExpiration());
            }
            if (licenseSettings.getDaysToExpiration() != null) {
                appendList(output, decodeString(ENCODED_STRINGS[87], ENCODED_STRINGS[8], ENCODED_STRINGS[8] | 0x83), licenseSettings.getDaysToExpiration());
            }
        }
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int lastIndex, int firstChar, int tableOffset) {
        // Reading starts at table index 212 minus tableOffset, the first code is firstChar plus
        // 44, and the result holds lastIndex + 1 bytes.
        int index = 212 - tableOffset;
        int current = firstChar + 44;
        byte[] table = ENCODED_STRINGS;
        int length = lastIndex + 1;
        int position = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = current + last + 9;
            index++;
        }
        // Each following code is the previous one plus the next table entry plus 9; the byte cast
        // keeps only the low eight bits, and the loop returns right after writing the last
        // position.
        while (true) {
            result[position] = (byte) current;
            if (position == last) {
                // The String constructor taking a hibyte of 0 turns each byte into the char with
                // those same low eight bits, and intern returns the pooled copy for equal text.
                return new String(result, 0).intern();
            }
            position++;
            current = current + table[index] + 9;
            index++;
        }
    }
}
