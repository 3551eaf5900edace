/*
 * Supplies a zero-offset SimpleTimeZone whose ID comes from decode, and counts hours between two
 * calendars by stepping one copy toward the other.
 */
package app.core;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class TimeUtils {
    private static final byte[] encodedStrings = {43, -35, -23, -53, 0, -1};
    private static int seed = 225;
    public static final TimeZone UTC = new SimpleTimeZone(0, decode(encodedStrings[4], encodedStrings[4], encodedStrings[4]).intern());

    // Counts whole hours stepped from the earlier calendar to the later one
    public static int hoursBetween(Calendar first, Calendar second) {
        // Works on clones, so the add calls below never move the caller's calendars.
        Calendar firstCopy = (Calendar) first.clone();
        Calendar secondCopy = (Calendar) second.clone();
        int hours = 0;
        if (firstCopy.compareTo(secondCopy) > 0) {
            while (secondCopy.before(firstCopy)) {
                // Field 11 is Calendar.HOUR_OF_DAY, so each step moves the earlier copy forward
                // one hour.
                secondCopy.add(11, 1);
                hours++;
            }
        } else {
            // Stepping stops once the moving copy is no longer before the other, so a partial hour
            // counts as a whole one. For 09:00 to 10:30, the steps reach 10:00 and then 11:00,
            // which gives 2. Equal times give 0.
            while (firstCopy.before(secondCopy)) {
                firstCopy.add(11, 1);
                hours++;
            }
        }
        return hours;
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decode(int valueKey, int indexKey, int lengthKey) {
        // Builds 3 - 4*lengthKey bytes. The first is 3*valueKey + 71, and each next byte subtracts
        // the table entry from 4 - 2*indexKey onward and adds 6.
        int index = 4 - indexKey * 2;
        int value = valueKey * 3 + 71;
        int length = 3 - lengthKey * 4;
        byte[] data = encodedStrings;
        int count = 0;
        byte[] result = new byte[length];
        if (data == null) {
            index++;
            value = length + -value + 6;
        }
        while (true) {
            int position = count;
            count++;
            result[position] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            byte delta = data[index];
            index++;
            value = value + -delta + 6;
        }
    }
}
