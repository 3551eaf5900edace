/*
 * Holds scanner options as eight typed SettingEntry values whose keys are rebuilt from a byte
 * table when the class loads. The constructor loads every value from JsonPrefs. Getters and
 * setters then read and change those in-memory values by fixed index through BaseSettings. Changes
 * persist only when saveAll is called. The registry keeps one instance, under index 15.
 */
package app.core;

import com.evvania.antivirus.AntivirusScanType;

/**
 * Scanner configuration and options.
 * Setting keys are stored encoded.
 */
public class ScanSettings extends SettingsRegistry.BaseSettings {
    /**
     * Source bytes for decode, which reads a run of them to rebuild each setting key.
     */
    private static final byte[] encodedBytes = {
        79, 14, -121, -23, 1, -5, -14, -7, 4, -6, 7, -26, -16, -10, -5, 7,
        -21, -8, -22, 8, -5, -24, 8, -6, 7, -26, -16, -10, -5, 7, -21, 9,
        -5, -20, 19, -28, -11, 1, 11, -40, -5, 2, -12, 0, -12, -4, -5, -15,
        -1, -6, 14, -26, -15, -2, -5, -24, -6, 9, -5, -20, 21, -26, -21, -9,
        2, -15, -6, 25, -28, -14, -15, 44, -44, 1, -18, -10, 1, -5, -20, 4,
        -9, -14, -7, 0, -6, -2, -12, 12, -18, 33, -40, -22, 8, -5, -24, 8,
        -6, 7, -26, -16, -10, -5, 7, -21, 9, -5, -20, 26, -41, 4, -8
    };
    private static int keyOffset = 69;
    
    // Setting indices
    private static final int IDX_SCAN_ENABLED = 0;
    private static final int IDX_SCAN_DEPTH = 1;
    private static final int IDX_REALTIME = 2;
    private static final int IDX_SCAN_PATH = 3;
    private static final int IDX_SCAN_INTERVAL = 4;
    private static final int IDX_SCAN_TIMEOUT = 5;
    private static final int IDX_MAX_FILE_SIZE = 6;
    private static final int IDX_THREAD_COUNT = 7;
    
    /**
     * The array order must match the IDX_ constants, because getters and setters address entries
     * only by position. Each default's runtime type also decides which JsonPrefs getter and setter
     * SettingEntry uses.
     */
    private static final SettingEntry<?>[] entries = new SettingEntry[]{
            new SettingEntry<Boolean>(decode(encodedBytes[43], encodedBytes[43] | 0x2f, encodedBytes[4]), false),
            new SettingEntry<Integer>(decode(encodedBytes[1] - 1, encodedBytes[43], encodedBytes[4]), AntivirusScanType.Quick.getScanFlag()),
            new SettingEntry<Boolean>(decode(encodedBytes[87], encodedBytes[107] + 1, encodedBytes[107] + 1 & 0x75), false),
            new SettingEntry<String>(decode(encodedBytes[10], keyOffset + 4, encodedBytes[4]), ""),
            new SettingEntry<Integer>(decode(encodedBytes[10], 60, keyOffset >>> 2), 0),
            new SettingEntry<Integer>(decode(-encodedBytes[9], -encodedBytes[9] | 0x51, -encodedBytes[12]), 0),
            new SettingEntry<Integer>(decode(encodedBytes[10], 100, encodedBytes[4]), 0),
            new SettingEntry<Integer>(decode(encodedBytes[4], encodedBytes[34], encodedBytes[43]), 0)
        };


    /**
     * Loading in the constructor means a new instance already reflects stored values, with
     * defaults for keys that are absent.
     */
    public ScanSettings() {
        super(entries);
        loadAll();
    }
    
    // Convenience getters
    public boolean isScanEnabled() {
        return (Boolean) getValue(IDX_SCAN_ENABLED);
    }
    
    public int getScanDepth() {
        return (Integer) getValue(IDX_SCAN_DEPTH);
    }
    
    public boolean isRealtime() {
        return (Boolean) getValue(IDX_REALTIME);
    }
    
    public String getScanPath() {
        return (String) getValue(IDX_SCAN_PATH);
    }
    
    public int getScanInterval() {
        return (Integer) getValue(IDX_SCAN_INTERVAL);
    }
    
    public int getScanTimeout() {
        return (Integer) getValue(IDX_SCAN_TIMEOUT);
    }
    
    public int getMaxFileSize() {
        return (Integer) getValue(IDX_MAX_FILE_SIZE);
    }
    
    public int getThreadCount() {
        return (Integer) getValue(IDX_THREAD_COUNT);
    }
    
    // Setters
    public void setScanEnabled(boolean value) {
        // Setters change only the in-memory value. Call saveAll to write them to JsonPrefs.
        setValue(IDX_SCAN_ENABLED, value);
    }
    
    public void setScanDepth(int value) {
        setValue(IDX_SCAN_DEPTH, value);
    }
    
    public void setRealtime(boolean value) {
        setValue(IDX_REALTIME, value);
    }
    
    public void setScanPath(String value) {
        setValue(IDX_SCAN_PATH, value);
    }
    
    public void setScanInterval(int value) {
        setValue(IDX_SCAN_INTERVAL, value);
    }
    
    public void setScanTimeout(int value) {
        setValue(IDX_SCAN_TIMEOUT, value);
    }
    
    public void setMaxFileSize(int value) {
        setValue(IDX_MAX_FILE_SIZE, value);
    }
    
    public void addThreadCount(int value) {
        // Adds to the current count rather than replacing it, so a count of 4 with value -1
        // becomes 3.
        setValue(IDX_THREAD_COUNT, (Integer) getValue(IDX_THREAD_COUNT) + value);
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decode(int offset, int key, int xorKey) {
        // Output length is 21 - offset, so offset 5 gives 16 bytes. The first byte is 116 -
        // xorKey. Each later byte adds (-data[j] - 7) to the previous one, with j starting at 104
        // - key and moving up by one per byte.
        int j = 104 - key;
        int decodedByte = 116 - xorKey;
        byte[] data = encodedBytes;
        int i = 0;
        byte[] result = new byte[(21 - offset)];
        if (data == null) {
            decodedByte = j + -(21 - offset) - 7;
            j++;
        }
        result[i] = (byte) decodedByte;
        i++;
        if (i == (21 - offset)) {
            // The hibyte constructor with 0 maps each byte to a char in 0 to 255. intern lets
            // equal keys share one String.
            return new String(result, 0).intern();
        }
        decodedByte += (-data[j] - 7);
        while (true) {
            result[i] = (byte) decodedByte;
            i++;
            j++;
            if (i == (21 - offset)) {
                return new String(result, 0).intern();
            } else {
                decodedByte += (-data[j] - 7);
            }
        }
    }
}
