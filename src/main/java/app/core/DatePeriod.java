/*
 * Holds an immutable pair of calendars and renders them as one string: a prefix built by
 * decodeString, the formatted start from DateUtils2.formatDate, a second piece built by
 * decodeString, the formatted end, and a closing brace. Both built pieces come from the shared
 * byte table, so its contents fix the text around the dates.
 */
package app.core;

import java.util.Calendar;

public class DatePeriod {

    private final static byte[] encodedBytes = new byte[]{111, -12, -18, -18, 22, 12, -22, -26, 8, 6, -14, -9, 15, -15, -6, -26, 10, -5, -62, -19, 62, 2, -17, -46};
    private static int offset = 30;

    public final Calendar start;
    public final Calendar end;

    public DatePeriod(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        String str = decodeString(0, 0, -1).intern();
        String dateFormat = DateUtils2.formatDate(start);
        int i = encodedBytes[21];
        i -= 1;
        return str + dateFormat + decodeString(i, i, -encodedBytes[10]).intern() + DateUtils2.formatDate(end) + "}";
    }

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int seedShift, int lengthShift, int positionShift) {
        byte[] source = encodedBytes;
        int length = 16 - (lengthShift * 10);
        int value = 68 - (seedShift * 24);
        int index = -1;
        int position = positionShift + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value += last;
            value += 7;
        }
        while (true) {
            index++;
            position++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            value += source[position];
            value += 7;
        }
    }
}
