/*
 * Counts whole calendar days between points in time. Both daysBetween overloads end in the
 * Calendar version. That version truncates copies of each calendar to midnight and divides the
 * offset-corrected difference by 86,400,000. startOfDay feeds it the current moment and the given
 * instant, both in a zone named by the byte table.
 */
package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class CalendarDays {
    private static final byte[] encodedBytes = {54, -108, 3, -112, 0, 1};
    private static int seed = 129;

    /**
     * Despite its name this returns a day count, not a time. It is the number of calendar days
     * from today to millis in the decoded zone, and is negative when millis falls on an earlier
     * day.
     */
    public static long startOfDay(long millis) {
        byte bt = encodedBytes[4];
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone(decodeString(bt, bt, bt).intern()));
        // Cloning keeps one zone for both calendars, so the two instants are compared on the same
        // clock.
        Calendar calendar2 = (Calendar)instance.clone();
        calendar2.setTimeInMillis(millis);
        return daysBetween(instance, calendar2);
    }

    public static long daysBetween(Date date, Date date2) {
        // Both calendars use the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return daysBetween(calendar, calendar2);
    }

    public static long daysBetween(Calendar calendar, Calendar calendar2) {
        // Copies are truncated so that the caller's calendars are not modified.
        Calendar truncateToDay = truncateToDay((Calendar)calendar.clone());
        Calendar truncateToDay2 = truncateToDay((Calendar)calendar2.clone());
        long timeInMillis = truncateToDay.getTimeInMillis();
        long timeInMillis2 = truncateToDay2.getTimeInMillis();
        // Adding each zone offset turns both midnights into local wall-clock time, so a
        // daylight-saving shift cannot lose a day. Two consecutive midnights 23 UTC hours apart
        // across a spring-forward change become 24 hours apart and yield 1, where the raw
        // difference would divide to 0.
        return ((timeInMillis2 + truncateToDay2.getTimeZone().getOffset(timeInMillis2)) - (timeInMillis + truncateToDay.getTimeZone().getOffset(timeInMillis))) / 86400000;
    }

    public static Calendar truncateToDay(Calendar calendar) {
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. The calendar passed in
        // is changed in place and returned.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    // Decodes an embedded string from the byte table.
    private static String decodeString(int sizeSeed, int valueSeed, int start) {
        // Output length is 3 - (sizeSeed * 3), so sizeSeed must be 0 or less. sizeSeed -1 gives 6
        // bytes; 1 gives an empty array whose first store throws; 2 or more gives a negative size.
        // The first byte is (valueSeed * 2) + 71, and each later one adds the next table byte plus
        // 6, reading upward from index (start * 2) + 4.
        int value = ((valueSeed * 2) + 71) | 0;
        int size = (3 - (sizeSeed * 3)) | 0;
        byte[] data = encodedBytes;
        int pos = (start * 2) + 4;
        byte[] out = new byte[size];
        int length = out.length - 1;
        if (data == null) {
            value = ((value + length) | 0) + 6;
            pos = (pos + 1) ^ 0;
        }
        int current = value;
        byte[] buffer = out;
        int index = 0;
        while (true) {
            buffer[index] = (byte) current;
            if (index == length) {
                return new String(buffer, 0);
            }
            current = ((current + data[pos]) | 0) + 6;
            pos = (pos + 1) | 0;
            index = (index + 1) | 0;
        }
    }
}
