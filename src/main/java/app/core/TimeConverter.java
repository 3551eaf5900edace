/*
 * Converts between timestamp text and epoch milliseconds. parseTimestamp matches a decoded
 * seven-group regular expression and sets year through microseconds on a calendar with zero raw
 * offset. formatTimestamp goes back through android.text.format.Time, in the zone named by the
 * same decoded ID, to a decoded six-field format, which drops sub-second precision.
 */
package app.core;

import android.text.format.Time;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeConverter {
    private static final byte[] encodedStrings = {27, -125, -24, 8, 50, -56, -12, -27, 67, -77, 80, -8, 1, -56, -12, -27,
            69, -79, 80, -8, 1, -56, -12, -27, 69, -79, 80, -47, 40, -56, -12, -27, 69, -79, 80, -21, 14, -56, -12, -27,
            69, -79, 80, -21, 14, -56, -12, -27, 69, -79, 80, -55, 42, 2, -56, -12, 53, -2, -53, 50, -15, -8, -52, 51,
            4, -15, -6, -54, 51, 4, -15, -6, -54, 12, 43, -15, -6, -54, 38, 17, -15, -6, -54, 38, 17, -15, -6, -54, 50,
            -6, -4, -4, -46, -10, -11};
    private static int flags = 10;

    public static long parseTimestamp(String str) {
        Matcher m = Pattern.compile(decodeString(57, 89, encodedStrings[12] - 1).intern()).matcher(str);
        Vector groups = new Vector();
        // Groups from every match are collected, but only the first seven, which come from the
        // first match, are read below.
        while (m.find()) {
            groups.add(m.group(1));
            groups.add(m.group(2));
            groups.add(m.group(3));
            groups.add(m.group(4));
            groups.add(m.group(5));
            groups.add(m.group(6));
            groups.add(m.group(7));
        }
        // No match gives fewer than seven entries and a result of 0, the epoch, rather than an
        // exception.
        if (groups.size() < 7) {
            return 0;
        }
        String year = (String) groups.get(0);
        String month = (String) groups.get(1);
        String day = (String) groups.get(2);
        String hour = (String) groups.get(3);
        String minute = (String) groups.get(4);
        String second = (String) groups.get(5);
        String microsecond = (String) groups.get(6);
        // The zone has raw offset 0 and no daylight rules, so the fields are read at zero offset
        // whatever ID it carries.
        GregorianCalendar dateTime = new GregorianCalendar(new SimpleTimeZone(0, decodeString(34, encodedStrings[12] - 1, -encodedStrings[67]).intern()));
        dateTime.set(1, Integer.parseInt(year));
        // Field 2 is Calendar.MONTH, which counts from 0, so a month group of 1 is stored as 0.
        dateTime.set(2, Integer.parseInt(month) - 1);
        dateTime.set(5, Integer.parseInt(day));
        dateTime.set(11, Integer.parseInt(hour));
        dateTime.set(12, Integer.parseInt(minute));
        dateTime.set(13, Integer.parseInt(second));
        // Field 14 holds milliseconds and microseconds are truncated, so 123456 becomes 123.
        // Setting it also replaces the current-time milliseconds the calendar started with.
        dateTime.set(14, (int) TimeUnit.MICROSECONDS.toMillis(Integer.parseInt(microsecond)));
        return dateTime.getTimeInMillis();
    }

    public static String formatTimestamp(long timestamp) {
        Time time = new Time(decodeString(34, encodedStrings[12] - 1, -encodedStrings[67]).intern());
        time.set(timestamp);
        int index = encodedStrings[12] - 1;
        // Time.month is 0-based, hence the + 1, and Locale.ENGLISH keeps the digits ASCII on any
        // device locale.
        return String.format(Locale.ENGLISH, decodeString(index, index | 0x21, 23).intern(), Integer.valueOf(time.year), Integer.valueOf(time.month + 1), Integer.valueOf(time.monthDay), Integer.valueOf(time.hour), Integer.valueOf(time.minute), Integer.valueOf(time.second));
    }

    // Decodes a string from encodedStrings.
    private static String decodeString(int seed, int offset, int length) {
        // Emits 57 - length bytes from seed + 37, subtracting each table byte plus 4. The position
        // is incremented before each read, so the first byte used is data[93 - offset].
        int value = seed + 37;
        int size = 57 - length;
        byte[] data = encodedStrings;
        int count = 0;
        int position = 92 - offset;
        byte[] result = new byte[size];
        if (data == null) {
            value = size + -value - 4;
        }
        while (true) {
            int current = count;
            count++;
            result[current] = (byte) value;
            if (count == size) {
                return new String(result, 0);
            }
            position++;
            value = value + -data[position] - 4;
        }
    }
}
