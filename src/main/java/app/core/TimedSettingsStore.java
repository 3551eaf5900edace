package app.core;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Settings whose time defaults are captured once, when the class loads, and shared by every
 * instance.
 */
public class TimedSettingsStore extends SettingsRegistry.BaseSettings
{
    private static final byte[] encodedText = {16, 51, 82, -98, -6, -13, -6, 4, -4, 23, -6,
            -13, -6, 12, -12, 17, 0, -22, 20, -12, 3, -9, -6, -13, -6, 12, -12, 17, 0, -22, 1, 9, -13, 22, -18, 12, -20,
            12, 2, -15, 2, 0, -2, -6, -13, -6, 21, -6, -13, -4, 18, -16, -7, 18, -4, -15, 11, -5, 4, -8, -6, -13, -6,
            12, -12, 17, 0, -22, 11, 2, 0, 7, -10, -16, 1, 14, -6, -13, 21, -4, -7, -6, -13, -6, 6, 11, -14, 11, -6,
            -13, -6, 12, -12, 17, 0, -22, 1, 9, -13, 22, -18, 12, -20, 11, 2, 0, 7, -10, -6, -13, -6, 20, -12, 3, -9};
    private static int offset = 0x84;

    private static final SettingEntry<?>[] entries;

    private static long startOffsetMillis;
    private static int startDay;
    private static long startMillis;

    static
    {
        GregorianCalendar dateTime = new GregorianCalendar();
        startMillis = dateTime.getTimeInMillis();
        startDay = dateTime.get(Calendar.DAY_OF_WEEK);
        // The defaults describe the moment one hour ahead. The stored day of week comes from that
        // moment, so at 23:30 it is the following day.
        dateTime.add(Calendar.HOUR_OF_DAY, 1);
        startDay = dateTime.get(Calendar.DAY_OF_WEEK);
        // Milliseconds since midnight of that moment. At 14:30 the hour-ahead time is 15:30,
        // giving (15 * 60 + 30) * 60 * 1000 = 55,800,000.
        startOffsetMillis = 60L * (dateTime.get(Calendar.HOUR_OF_DAY) * 60 + dateTime.get(Calendar.MINUTE)) * 1000L;

        entries = new SettingEntry[]
                {
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x07], encodedText[0x07] | 0x22), false),
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x4b], 0x67), startOffsetMillis),
                    new SettingEntry<>(decodeString(encodedText[0x10], -encodedText[0x27], -encodedText[0x1e]), startDay),
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x4b], 0x4c), 1),
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x1f], -encodedText[0x39]), startMillis),
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x10], encodedText[0x0f]), ""),
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x1e], encodedText[0x1e] | 0x52), ""),
                    new SettingEntry<>(decodeString(encodedText[0x10], encodedText[0x10], encodedText[0x10] | 0x37), "")
                };
    }

    public TimedSettingsStore()
    {

        super(entries);
        loadAll();
    }

    // Decodes an obfuscated string from encodedText.
    private static String decodeString(int symbolId, int commonKey, int uncommonKey) {
        int counter = 0;
        // The first character is 0x75 + 4 * symbolId. The result length is 22 - commonKey.
        int workingValue = 0x75 + symbolId * 4;
        byte[] data = encodedText;
        int index = uncommonKey + 4;

        int capacity = 22 - commonKey;
        byte[] buffer = new byte[capacity];

        int lastIndex = capacity - 1;
        if (data == null)
        {
            workingValue = lastIndex + index + 1;
        }

        while (true)
        {
            buffer[counter] = (byte) workingValue;
            int current = counter;
            // Byte reads start at uncommonKey + 5, and each adds data[index] + 1 to the previous
            // character.
            index++;
            counter++;

            if (current == lastIndex)
            {
                return new String(buffer, 0).intern();
            }

            workingValue = workingValue + data[index] + 1;
        }
    }
}
