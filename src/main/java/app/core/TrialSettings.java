/*
 * Stores trial state as nine typed SettingEntry values whose keys are rebuilt from a byte table
 * when the class loads. The constructor loads them from JsonPrefs. The static getters do not use a
 * given instance. They go through the registry's single instance at index 8, which creating or
 * loading on first call. Entries without an IDX_ constant are reachable only through BaseSettings
 * by position.
 */
package app.core;

/**
 * Trial period settings and status tracking.
 * Setting keys are stored encoded.
 */
public class TrialSettings extends SettingsRegistry.BaseSettings {
    private static final byte[] encodedBytes = {
        69, 76, 106, -92, -14, 22, -12, -16, 38, -4, -23, 24, 7, -5, -8, 21,
        4, -31, 18, 22, -12, 2, -11, 18, 16, -14, 22, -12, -15, 24, 10, 11,
        -48, 40, -5, 14, 6, -5, 6, 12, 4, 4, -30, 19, 1, 16, -27, 37,
        0, -8, -11, 18, 16, -9, 13, -10, -1, 22, 2, -32, 37, 0, -8, -11,
        18, 16, -8, 10, 11, -34, 22, -1, 21, -1, 2, -14, 22, -12, -14, 23,
        13, -10, -1, 22, 2, -45, 47, 9, -4, 9, -14, 22, -12, -15, 36, -16,
        22, -12, -8, 22, -12, 16, -31, 37, -10, 17, 3, -11, 2, -17, 37, 0,
        -8, -11, 18, 16
    };
    private static int keyOffset = 56;
    
    // Setting indices
    private static final int IDX_TRIAL_ACTIVE = 1;
    private static final int IDX_DEVICE_ID = 4;
    private static final int IDX_RETRY_COUNT = 5;
    
    /**
     * The first default is computed once at class load as the current time plus 1296000000 ms,
     * which is 15 days. A key missing from the store therefore gets a different default in each
     * process run.
     */
    private static final SettingEntry<?>[] entries = new SettingEntry[]{
            new SettingEntry<Long>(decode(94, encodedBytes[21], encodedBytes[21]), System.currentTimeMillis() + 1296000000L),
            new SettingEntry<Boolean>(decode(73, -encodedBytes[13], encodedBytes[21]), false),
            new SettingEntry<Integer>(decode(encodedBytes[79], encodedBytes[12], encodedBytes[21]), 0),
            new SettingEntry<Integer>(decode(-encodedBytes[14], encodedBytes[48], encodedBytes[21]), 1),
            new SettingEntry<String>(decode(84, encodedBytes[106], -encodedBytes[14]), ""),
            new SettingEntry<Integer>(decode(-encodedBytes[59], encodedBytes[44], encodedBytes[44]), 0),
            new SettingEntry<String>(decode(keyOffset + 4, encodedBytes[12], encodedBytes[35]), ""),
            new SettingEntry<String>(decode(encodedBytes[48], encodedBytes[30], -encodedBytes[14]), ""),
            new SettingEntry<String>(decode(-encodedBytes[85], -encodedBytes[13], encodedBytes[48]), "")
        };



    public TrialSettings() {
        super(entries);
        loadAll();
    }
    
    // Convenience getters
    public static boolean isTrialActive() {
        return (Boolean) SettingsRegistry.getTrialSettings().getValue(IDX_TRIAL_ACTIVE);
    }
    
    public static String getDeviceId() {
        return (String) SettingsRegistry.getTrialSettings().getValue(IDX_DEVICE_ID);
    }
    
    public static int getRetryCount() {
        return (Integer) SettingsRegistry.getTrialSettings().getValue(IDX_RETRY_COUNT);
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decode(int offset, int length, int key) {
        // Output length is length + 9, so length 3 gives 12 bytes. The first byte is 116 - key.
        // Each later byte adds (data[k] - 3) to the previous one, with k starting at 98 - offset.
        int i = 0;
        int k = 97 - offset;
        byte[] data = encodedBytes;
        byte[] result = new byte[(length + 9)];
        int decodedByte = 116 - key;
        if (data == null) {
            decodedByte += (k - 3);
        }
        k++;
        result[i] = (byte) decodedByte;
        i++;
        if (i == (length + 9)) {
            return new String(result, 0).intern();
        }
        decodedByte += (data[k] - 3);
        while (true) {
            k++;
            result[i] = (byte) decodedByte;
            i++;
            if (i == (length + 9)) {
                return new String(result, 0).intern();
            } else {
                decodedByte += (data[k] - 3);
            }
        }
    }
}
