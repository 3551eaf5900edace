/*
 * Holds five values for a protection component through the SettingsRegistry base class: an int
 * state, an active flag, a duration, and run and error counters, each addressed by its index in
 * slots. Their keys are built by decodeString when the class loads. The constructor calls loadAll
 * straight away, and each counter increment calls saveAll right after the change.
 */
package app.core;

import com.evvania.kmsshared.KMSLog;

public class ProtectionStats extends SettingsRegistry.BaseSettings {
    /**
     * password and PASSWORD_SEED are declared above slots because static fields initialise in
     * textual order, and the slots initializer reads both of them.
     */
    private static final byte[] password = {76, 63, -62, 79, 5, 8, -5, 22, -2, -3, 5, 4, -6, 8, 3, 7, -2, -10,
            -4, 9, -4, -13, 37, -32, 13, 1, 13, -16, 1, 23, -18, 8, -4, 22, -14, 15, -15, 16, -11, -2, 19, 3, 7, -3, 5,
            -17, 17, 8, -4, 22, 0, -13, 35, -29, -25, -6, -1, 9, 3, 70, -82, 7, 81, -81, 20, -19, 19, 71, -81, 16, -13,
            2, 13, -3, 9, -10, 14, -9, 5, 8, -4, -4, -4, 4, 22, -20, 5, 8, -5, 22, -2, -10, -4, 9, -4, 0, -4};
    private static int PASSWORD_SEED = 252;
    /**
     * Types and defaults by index: 0 is an Integer starting at 1, 1 is a Boolean, and 2 to 4 are
     * Longs starting at 0. The getters cast to exactly these types, so changing a default's type
     * breaks its getter. The flag's default is false on Marshmallow or later and otherwise
     * PhoneCapability.hasPhone(), evaluated once at class load.
     */
    private static final SettingEntry<?>[] slots = {new SettingEntry<>(decodeString(password[14], 74, password[64]), 1), new SettingEntry<>(decodeString(password[4], PASSWORD_SEED & 48, password[71]), VersionChecks.isMarshmallowOrLater() ? false : PhoneCapability.hasPhone()), new SettingEntry<>(decodeString(password[40], password[59] - 1, password[19]), 0L), new SettingEntry<>(decodeString(password[35], 91, password[50]), 0L), new SettingEntry<>(decodeString(password[46], password[40], password[5]), 0L)};

    public ProtectionStats() {
        super(slots);
        loadAll();
    }

    public int getState() {
    	return (Integer) getValue(0);
    }

    public void setState(int state) {
        setValue(0, Integer.valueOf(state));
    }

    public boolean isActive() {
    	return (Boolean) getValue(1);
    }

    public long getRunCount() {
        return ((Long) getValue(3)).longValue();
    }

    public long getErrorCount() {
        return ((Long) getValue(4)).longValue();
    }

    public void setActive(boolean active) {
        setValue(1, Boolean.valueOf(active));
    }

    public void setDuration(long duration) {
        setValue(2, Long.valueOf(duration));
    }

    public long getDuration() {
        return ((Long) getValue(2)).longValue();
    }

    public void incrementRunCount() {
        // The new count is stored before saveAll, so the incremented value is what gets saved. An
        // OutOfMemoryError while saving is only logged, and the in-memory count stays incremented.
        setValue(3, Long.valueOf(((Long) getValue(3)).longValue() + 1));
        try {
            saveAll();
        } catch (OutOfMemoryError e) {
            KMSLog.logThrowable(decodeString(password[50], password[50], password[50] | 42), decodeString(password[64], 41, 47), e);
        }
    }

    public void incrementErrorCount() {
        // Same read, add one, store and save sequence as the run counter, applied to slot 4.
        setValue(4, Long.valueOf(((Long) getValue(4)).longValue() + 1));
        try {
            saveAll();
        } catch (OutOfMemoryError e) {
            KMSLog.logThrowable(decodeString(password[50], password[50], password[50] | 42), decodeString(password[64], 41, 47), e);
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int count, int seed, int start) {
        // Produces count+3 bytes, reading the table from index 95 - seed. The first byte is 117 -
        // start, and each next byte subtracts source[index] and adds 2. A count of 4 gives 7 bytes
        // from 6 table reads. The result is interned, so equal keys share one String instance.
        int size = count + 3;
        int index = 95 - seed;
        int pos = 0;
        int value = 117 - start;
        byte[] source = password;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = value + -index++ + 2;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos++ == last) {
                return new String(result, 0).intern();
            }
            byte b = source[index];
            index++;
            value = value + -b + 2;
        }
    }
}
