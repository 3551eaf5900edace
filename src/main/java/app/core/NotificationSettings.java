/*
 * Holds ten on/off entries and one long in the shared settings base, each keyed by a string that
 * decodeString rebuilds from a delta table when the class loads. Construction loads stored values
 * and then runs one default-fixing rule, which may save at once. Almost every reader first asks
 * PhoneCapability.hasPhone(). On a device without a phone it returns false, or -1 for the long,
 * without touching storage. Only the entry 7 pair, isDailyDigest and setDailyDigest, skips that
 * check.
 */
package app.core;

public class NotificationSettings extends SettingsRegistry.BaseSettings {

    private static final byte[] encodedData = {41, -25, 48, 45, 5, -11, 12, -2, 0, -4, 5, -7, -8, 20, -6, 6, 4, -14, 11, -17, 5, -9, 20, -6, 6, -6, 6, 0, -17, 24, -14, 17, -25, 17, -14, -5, 4, 12, -2, 3, -4, -7, 15, -15, -1, -11, 4, -8, 10, 6, -1, -2, 11, 0, 7, 12, -1, 6, -19, 2, 17, -1, 18, -3, 0, -13, 9, 6, -21, 14, 2, -11, 1, 20, -1, -5, -16, 20, 6, -11, -11, -4, 20, 1, -19, 19, -15, -6, 16, -1, -15, 17, 0, -17, 6, 9, -13, 1, 10, -7, -1, 2, -11, 1, -6, 4, 5, -7, 13, -7, -2, -1, 5, -11, 12, -2, 0, -4, 5, -7, -8, 4, -2, 11, 0, 7};

    private static int shift = 54;

    private static final SettingEntry<?>[] settings;

    static {
        // Runs after encodedData is assigned, because static initializers execute in textual
        // order. Entry 9 is the only long (-1L) and every other default is a Boolean. The casts in
        // the accessors below rely on the type at each position. Several key arguments are read
        // from encodedData itself, so changing one byte can alter more than one key.
        settings = new SettingEntry[]{
                new SettingEntry<>(decodeString(encodedData[6], 97, encodedData[66]), false),
                new SettingEntry<>(decodeString(encodedData[59], encodedData[59] | 0x38, encodedData[66]), false),
                new SettingEntry<>(decodeString(encodedData[59], encodedData[59] | 0x31, encodedData[4]), true),
                new SettingEntry<>(decodeString(encodedData[62], -encodedData[68], encodedData[8]), true),
                new SettingEntry<>(decodeString(encodedData[59], encodedData[59] | 0x2d, encodedData[59]), true),
                new SettingEntry<>(decodeString(-encodedData[12], -encodedData[12] | 0x64, encodedData[6]), false),
                new SettingEntry<>(decodeString(-encodedData[12], encodedData[8], encodedData[48]), false),
                new SettingEntry<>(decodeString(encodedData[42], encodedData[29] - 1, encodedData[88]), false),
                new SettingEntry<>(decodeString(encodedData[62], encodedData[6], encodedData[54]), false),
                new SettingEntry<>(decodeString(encodedData[85], encodedData[0], encodedData[16]), -1L),
                new SettingEntry<>(decodeString(encodedData[8], encodedData[8] | 0x45, 26), false),
        };
    }

    public NotificationSettings() {
        super(settings);
        // loadAll must come before applyDefaults so the rule tests stored values rather than the
        // array defaults.
        loadAll();
        applyDefaults();
    }

    public boolean isReminderEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(1);
    }

    public void setReminderEnabled(boolean enabled) {
        // On a phone-less device the write is dropped silently, matching the getter, which would
        // report false anyway.
        if (PhoneCapability.hasPhone()) {
            setValue(1, enabled);
        }
    }

    public long getSnoozeMillis() {
        if (!PhoneCapability.hasPhone()) {
            // -1 equals entry 9's default, so callers get the same value whether there is no phone
            // or the entry was never changed.
            return -1L;
        }
        return (Long) getValue(9);
    }

    public boolean isVibrateEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(8);
    }

    public boolean isSoundEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(2);
    }

    public boolean isBadgeEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(3);
    }

    private boolean canShowBanner() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(6);
    }

    public boolean isLedEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(4);
    }

    public boolean isPopupEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(5);
    }

    public boolean isAlarmEnabled() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(0);
    }

    public boolean isQuietHours() {
        if (!PhoneCapability.hasPhone()) {
            return false;
        }
        return (Boolean) getValue(10);
    }

    public boolean hasAnyAlert() {
        if (!PhoneCapability.hasPhone()) return false;
        // Reads entries 2 to 5 directly after a single phone check instead of calling the gated
        // getters. Because || short-circuits, a later entry is read only when the earlier ones are
        // false.
        return (Boolean) getValue(2) || (Boolean) getValue(3) || (Boolean) getValue(4) || (Boolean) getValue(5);
    }

    private void applyDefaults() {
        // Both helpers return false without a phone, so nothing changes on such a device. Example:
        // a stored badge of false with entry 6 true turns entry 3 on and persists it immediately.
        // With the default badge of true nothing happens.
        if (!isBadgeEnabled() && canShowBanner()) {
            setValue(3, true);
            saveAll();
        }
    }

    public boolean isDailyDigest() {
        // Not gated on PhoneCapability, unlike the other readers, so it returns the stored value
        // on every device.
        return (Boolean) getValue(7);
    }

    public void setDailyDigest(boolean v) {
        setValue(7, v);
    }

    // Builds a string by accumulating the byte deltas stored in encodedData.
    private static String decodeString(int key, int seed, int skip) {
        // The first output byte is key + 97, and each later byte adds the next delta, starting at
        // encodedData[seed + 4]. The result has skip + 3 bytes and consumes skip + 2 deltas. For
        // example, skip 2 gives five bytes built from the deltas at seed+4 through seed+7.
        int base = key + 97;
        byte[] arr = encodedData;
        int size = skip + 3;
        int index = seed + 4;
        int i = -1;
        byte[] out = new byte[size];
        int len = size - 1;

        if (arr == null) {
            base = len + index;
            index++;
        }

        while (true) {
            i++;
            // Narrowing the int to a byte means running sums outside -128..127 wrap modulo 256.
            out[i] = (byte) base;

            if (i == len) {
                // The String constructor with high byte 0 maps each byte b to the char b & 0xFF.
                // intern returns the shared instance for equal text.
                return new String(out, 0).intern();
            }

            base += arr[index];
            index++;
        }
    }
}
