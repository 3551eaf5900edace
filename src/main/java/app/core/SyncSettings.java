/*
 * Keeps three integer entries, with defaults 1, 26 and 0, in the shared settings base. Each key is
 * rebuilt from a small delta table when the class loads, and each entry has a typed getter and
 * setter. Stored values are loaded once, in the constructor.
 */
package app.core;

public class SyncSettings extends SettingsRegistry.BaseSettings {

    private static final byte[] encodedData = {89, -83, 17, 127, 0, 3, 7, -9, 7, -1, 21, -2, -7, 9, 6, -11, 35, -32, 13, 1, 17, -9, -9, -7, 18, -12, 0, 3, 7, -9, 7, -1, 21, -12, 0, 13, 1, 0, 3, 7, -9, 7, -1, 21, -18, 18, 4, -11, 35, -32, 13, 1, 33, -36, 13, -4, -10};

    private static int shift = 93;

    private static final SettingEntry<?>[] settings;
    static {
        // Positions matter: getPriority, getRetryCount and getBatchSize read 0, 1 and 2, and their
        // Integer casts rely on the int defaults here.
        settings = new SettingEntry[]{
                new SettingEntry<>(decodeString(encodedData[4], encodedData[10], encodedData[4]).intern(), 1),
                new SettingEntry<>(decodeString(encodedData[13], -encodedData[17], encodedData[4]).intern(), 26),
                new SettingEntry<>(decodeString(-encodedData[15], encodedData[9], encodedData[4]).intern(), 0),
        };
    }

    public SyncSettings() {
        super(settings);
        loadAll();
    }

    @Override
    public void saveAll() {
        super.saveAll();
    }

    public int getBatchSize() {
        return (Integer) getValue(2);
    }

    public int getPriority() {
        return (Integer) getValue(0);
    }

    public int getRetryCount() {
        return (Integer) getValue(1);
    }

    public void setBatchSize(int batchSize) {
        setValue(2, batchSize);
    }

    public void setPriority(int priority) {
        setValue(0, priority);
    }

    public void setRetryCount(int retryCount) {
        setValue(1, retryCount);
    }

    // Builds a string by subtracting the byte deltas stored in encodedData.
    private static String decodeString(int key, int seed, int skip) {
        // The start byte is skip * 4 + 109 and the length is key + 12. i is advanced before each
        // read, so deltas come from encodedData[seed + 5] onward, and each step adds 2 minus the
        // delta. For example, key 0 gives twelve bytes using eleven deltas.
        int i = seed + 4;
        byte[] arr = encodedData;
        byte b = (byte)((skip * 4) + 109);
        int c = key + 12;
        byte[] result = new byte[c];

        if (arr == null) {
            b = (byte) (c - b + 2);
        }
        for (int i2 = 0;; i2++) {
            result[i2] = b;

            if (i2 + 1 == c) {
                break;
            } else {
                i++;
                b += -arr[i] + 1 + 1;
            }
        }

        // Nothing is interned here; the static block calls intern on each result itself.
        return new String(result, 0);
    }
}
