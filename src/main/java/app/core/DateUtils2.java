/*
 * Static date helpers that clip a list of DatePeriod entries to a window and format Calendar,
 * XMLGregorianCalendar or epoch-millisecond values with the default locale's date format. When
 * either formatDate overload gets null, it does not format anything. Instead it returns a fixed
 * string that decodeString builds from the class byte table.
 */
package app.core;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public final class DateUtils2 {
    private static final byte[] encodedDateBytes = {109, 31, 28, 9, -8, 8, -1};
    private static int xorSeed = 213;

    /**
     * Keeps each period that overlaps the inclusive window and clips it to that window. For
     * example, window 5–10 with period 3–7 gives 5–7, and period 11–12 is dropped. The result is a
     * new list in input order, and its periods reuse the input Calendar objects rather than
     * copies.
     */
    public static List<DatePeriod> intersectRanges(final Calendar beginning, final Calendar ending, final List<DatePeriod> list) {
        final ArrayList<DatePeriod> overlaps = new ArrayList<DatePeriod>();
        for (final DatePeriod datePeriod : list) {
            final Calendar first = datePeriod.start;
            final Calendar last = datePeriod.end;
            // before and after are strict, so a period that only touches an end of the window
            // still counts as overlapping.
            if (!beginning.after(last) && !ending.before(first)) {
                final Calendar earliest = beginning.before(first) ? first : beginning;
                final Calendar latest = ending.after(last) ? last : ending;
                overlaps.add(new DatePeriod(earliest, latest));
            }
        }
        return overlaps;
    }

    public static String formatDate(final Calendar calendar) {
        String s;
        if (calendar == null) {
            final byte value = DateUtils2.encodedDateBytes[6];
            s = decodeString(value, value + 1, value + 1).intern();
        }
        else {
            s = DateFormat.getDateInstance().format(calendar.getTime());
        }
        return s;
    }

    public static String formatDate(final XMLGregorianCalendar xmlGregorianCalendar) {
        String formatDate;
        if (xmlGregorianCalendar == null) {
            final byte value = DateUtils2.encodedDateBytes[6];
            formatDate = decodeString(value, value + 1, value + 1).intern();
        }
        else {
            // Converts to GregorianCalendar and reuses the Calendar overload's default-locale
            // formatting.
            formatDate = formatDate(xmlGregorianCalendar.toGregorianCalendar());
        }
        return formatDate;
    }

    public static String formatDate(final long millis) {
        return DateFormat.getDateInstance().format(new Date(millis));
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int offsetSeed, final int valueSeed, final int lengthSeed) {
        final byte[] table = DateUtils2.encodedDateBytes;
        // Output length is lengthSeed*3+4. The first byte is valueSeed*2+110, and each later byte
        // subtracts table[index]+1 from the previous one, reading from index offsetSeed+5 upward.
        int value = valueSeed * 2 + 110;
        int index = offsetSeed + 4;
        int position = 0;
        final int length = lengthSeed * 3 + 4;
        final byte[] result = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = last + -value - 1;
        }
        while (true) {
            ++index;
            result[position] = (byte)value;
            if (position == last) {
                break;
            }
            ++position;
            value = value + -table[index] - 1;
        }
        // The String(byte[], int) constructor puts 0 in the high byte of each char, so no charset
        // is involved.
        return new String(result, 0);
    }
}
