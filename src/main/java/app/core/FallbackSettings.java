/*
 * Supplies a settings group of four boolean entries that all default to false. Their keys are
 * decoded and interned once when the class loads. Creating an instance passes those entries to
 * BaseSettings and then calls loadAll.
 */
package app.core;

public class FallbackSettings extends SettingsRegistry.BaseSettings {

    private static final byte[] encodedData = new byte[]{96, 48, -114, -31, 7, -7, 19, -13, -22, 14, -8, 19, -22, -14, -2, -6, -5, -2, 3, -9, 42, -38, -8, 7, 15, -22, -14, -2, -6, -5, -2, 3, -9, 46, -45, -6, 9, -11, 22, -35, 10, -14, -2, -6, -5, -2, 3, -9, 45, -44, 4, 1, -16, 25, -22, -14, -2, -6, -5, -2};
    private static int seed = 39;
    private static final SettingEntry<?>[] defaultEntries;

    static {
        int firstKey;
        int secondKey;
        defaultEntries = new SettingEntry<?>[]{
                new SettingEntry<>(decodeString(firstKey = encodedData[51] - 1, firstKey | 0x1a, -encodedData[14]).intern(), false),
                new SettingEntry<>(decodeString(secondKey = encodedData[51] - 1, secondKey | 0x29, encodedData[51]).intern(), false),
                new SettingEntry<>(decodeString(encodedData[51] - 1, -encodedData[51], encodedData[51]).intern(), false),
                new SettingEntry<>(decodeString(encodedData[51] - 1, -encodedData[7], encodedData[51] - 1).intern(), false)
        };
    }

    public FallbackSettings() {
        super(defaultEntries);
        loadAll();
    }

    /**
     * Produces a string of lengthKey + 14 chars. The first char is charKey*2 + 115, and each
     * following char subtracts the next encodedData byte and 3. Because offset is incremented
     * before each read, reading starts at index offsetKey + 5.
     */
    private static String decodeString(int charKey, int offsetKey, int lengthKey) {
        int current = charKey * 2 + 115;
        int offset = offsetKey + 4;
        int index = 0;
        int end = lengthKey + 14;
        byte[] data = encodedData;
        byte[] output = new byte[end];
        if (data == null) {
            current = offset + -end - 3;
        }
        while (true) {
            int position = index;
            offset++;
            index++;
            output[position] = (byte) current;
            if (index == end) {
                return new String(output, 0);
            }
            current = current + -data[offset] - 3;
        }
    }
}
