/*
 * Supplies a settings group of four entries whose defaults are true, false, 0 and 0L. The entry
 * keys are decoded and interned once when the class loads. The constructor passes those entries to
 * BaseSettings and then calls loadAll, so values are loaded as soon as an instance exists.
 */
package app.core;

public class DefaultSettings extends SettingsRegistry.BaseSettings {

    private final static byte[] encodedData = new byte[]{48, -95, 22, -80, 12, -9, 4, 10, -18, 19, 3, 13, -13, -29, 40, -9, 8, 14, 20, -30, 35, -17, 19, 4, -46, 31, 21, -13, 12, 5, -10, 10, -27, 35, 1, -30, 41, -6, -6, 15, -7, -4, 7, -1, 0, 10, -38, 46, 1, 8, -17, 4, 19, 1};
    private static int schemaVersion = 116;
    private final static SettingEntry<?>[] defaultEntries;

    static {
        byte offsetKey;
        byte sharedKey;
        // Each decoder argument is read from an encodedData entry, and the assignments inside the
        // calls reuse a value for a later argument.
        defaultEntries = new SettingEntry<?>[]{
                new SettingEntry<>(decodeString(encodedData[34], offsetKey = encodedData[9], offsetKey & 0xe).intern(), true),
                new SettingEntry<>(decodeString(encodedData[44], encodedData[4], encodedData[34]).intern(), false),
                new SettingEntry<>(decodeString(sharedKey = encodedData[44], sharedKey, encodedData[34]).intern(), 0),
                new SettingEntry<>(decodeString(encodedData[10] - 1, encodedData[42], encodedData[44]).intern(), 0L)
        };
    }

    public DefaultSettings() {
        super(defaultEntries);
        loadAll();
    }

    /**
     * Produces a string of 15 - 2*lengthKey chars. The first char is charKey + 97, and each
     * following char adds the next encodedData byte minus 2, reading from index offsetKey*2 + 4
     * onward.
     */
    private static String decodeString(int lengthKey, int offsetKey, int charKey) {
        int index = 0;
        int bufferIndexOffset = offsetKey * 2 + 4;
        int bufferChar = charKey + 97;
        byte[] buf = encodedData;
        int len = 15 - lengthKey * 2;
        byte[] output = new byte[len];

        if (buf == null) {
            bufferIndexOffset++;
            bufferChar = bufferChar + len - 2;
        }

        while (true) {
            output[index] = (byte) bufferChar;
            if (++index == len) {
                return new String(output, 0);
            }
            byte delta = buf[bufferIndexOffset];
            bufferIndexOffset++;
            bufferChar = bufferChar + delta - 2;
        }
    }
}
