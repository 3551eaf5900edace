package app.core;

import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.evvania.ucp.UcpRegisterPurchaseErrorType;

/**
 * Settings store whose slot numbers are positions in the entries array. Each getter casts to the
 * type of that slot's default, so a setter must store the same boxed type or the next read throws
 * ClassCastException.
 */
public class UcpSettingsStore extends SettingsRegistry.BaseSettings {
    private static final SettingEntry<?>[] entries;

    /**
     * The static initializer has already built entries, so loadAll reads saved values over
     * complete defaults.
     */
    public UcpSettingsStore() {
        super(entries);
        loadAll();
    }

    /** The device signs in to the portal with a user account (the only way this build offers). */
    public boolean isAccountMode() {
        return true;
    }

    /** Signed in: the portal knows the device under an account, connected or not. */
    public boolean isSignedIn() {
        return getConnectionStatus() != UcpConnectionStatus.Unregistered;
    }

    public boolean isReady() {

        return getLevel() == 1;
    }

    public int getLevel() {
        return 2;
    }

    /**
     * Stores 1 for true and 2 for false. The slot defaults to 0, so 0 means the value was never
     * set.
     */
    public void setActive(boolean b) {
        setValue(15, b ? 1 : 2);
    }

    /**
     * Entry 0, the first flag of the store: the licence warning is suppressed while it is set. It
     * defaults to false and nothing in the app writes it.
     */
    public boolean isPrimaryEnabled() {
        return (Boolean) getValue(0);
    }

    /** What setActive stored: 1 ready, 2 not ready, 0 never checked. */
    public int getMode() {
        return (Integer) getValue(15);
    }


    /**
     * valueOf throws IllegalArgumentException unless the stored text is exactly a constant name.
     * The default, Unregistered.name(), satisfies this.
     */
    public UcpConnectionStatus getConnectionStatus() {
        return UcpConnectionStatus.valueOf((String) getValue(2));
    }

    /**
     * Stores the name rather than the ordinal, so reordering the enum does not change saved
     * values. A null status throws NullPointerException.
     */
    public void setConnectionStatus(UcpConnectionStatus status) {
        setValue(2, status.name());
    }

    public boolean isLocked() {
        return (Boolean) getValue(3);
    }

    /**
     * Locking also hides the item. Unlocking leaves visibility as it is.
     */
    public void setLocked(boolean b) {
        setValue(3, b);
        if (b) {
            setVisible(false);
        }
    }

    public long getTimeout() {
        return (Long) getValue(4);
    }

    /**
     * The argument is a long, so it is boxed as Long and matches the (Long) cast in getTimeout.
     */
    public void setTimeout(long timeout) {
        setValue(4, timeout);
    }

    public void setRetryCount(int count) {
        setValue(5, count);
    }

    public int getRetryCount() {
        return (Integer) getValue(5);
    }

    public boolean isVisible() {
        return (Boolean) getValue(6);
    }

    public void setVisible(boolean b) {
        setValue(6, b);
    }

    public boolean isMuted() {
        return (Boolean) getValue(7);
    }

    public void setMuted(boolean b) {
        setValue(7, b);
    }

    public void setPriority(int priority) {
        setValue(8, priority);
    }

    public int getPriority() {
        return (Integer) getValue(8);
    }

    public void setLabel(String label) {
        setValue(9, label);
    }

    public String getLabel() {
        return (String) getValue(9);
    }

    public long getDelay() {
        return (Long) getValue(10);
    }

    public void setDelay(long delay) {
        setValue(10, delay);
    }

    /**
     * Resets only muted, delay, label and priority. Connection status, lock, visibility and the
     * other slots keep their values.
     */
    public void reset() {
        setMuted(false);
        setDelay(0L);
        setLabel("");
        setPriority(0);
    }

    public long getInterval() {
        return (Long) getValue(11);
    }

    public void setInterval(long interval) {
        setValue(11, interval);
    }

    public boolean isDebug() {
        return (Boolean) getValue(12);
    }

    public void setDebug(boolean b) {
        setValue(12, b);
    }

    public boolean isAutoStart() {
        return (Boolean) getValue(13);
    }

    public void setAutoStart(boolean b) {
        setValue(13, b);
    }

    public UcpRegisterPurchaseErrorType getErrorType() {
        return UcpRegisterPurchaseErrorType.findByValue((Integer) getValue(14));
    }

    /**
     * Stores the numeric value, which getErrorType turns back into a type with findByValue.
     */
    public void setErrorType(UcpRegisterPurchaseErrorType type) {
        setValue(14, type.getValue());
    }

    private static final byte[] encodedText = {85, -106, -100, -22, -17, 14, -16, 20, -12, -3, 4, 6, 6, -8, 15, 1,
            -19, 21, 2, -18, 20, -14, -17, 14, -44, 51, -2, 1, -12, 10, 7, -32, 34, -18, 20, 2, -1, -17, 14, -46, 35, 1,
            13, 7, -6, 7, -46, 52, -7, -6, 10, -16, 20, -10, 7, 0, -25, 22, 5, -7, -17, 14, -35, 30, -5, 3, 10, 6, -13,
            -18, 20, 2, 13, -12, 15, -10, -20, 34, -18, 18, 3, -31, 22, 5, -7, -17, 14, -29, 20, 3, 3, 11, 2, -1, -16,
            20, -10, 7, 0, -42, 45, -1, 4, -3, -6, 16, -14, 0, -17, 14, -35, 30, -5, 3, 10, 6, -13, -18, 20, 2, 13, -12,
            15, -10, -17, 16, 14, 2, -9, 7, 0, -17, 14, -35, 22, 19, 2, -50, 20, -16, 45, -1, 1, -11, 14, -9, 16, -29,
            28, -11, -2, 20, -14, -16, 22, 5, -7, -12, 3, 3, 11, 2, -14, 14, -18, 18, 6, -2, -14, 6, -6, 19, -13, -5, 7,
            14, 1, -2, 4, -18, 5, 13, -10, 2, -17, 14, -35, 30, -5, 3, 10, 6, -13, -18, 20, 2, 13, -12, 15, -10, -30,
            28, -17, 14, -35, 22, 19, 2, -50, 35, 1, 13, 7, -6, 7, -48, 38, -2, -1, 9, -38, 30, 20, -14, -17, 14, -29,
            20, -3, 4, 22, -17, 14, -29, 20, -1, 13, 8, -16, 14, 8, -53, 45, -10, 2, -17, 19, 10, 7, -17, 14, -35, 30,
            -5, 3, 10, 6, -13, -18, 20, 2, 13, -12, 15, -10, -30, 38, -29, 35, -2, -7, 12, -12, 15, 1, -17, 14, -29, 20,
            3, 3, 11, 2, -1, -16, 20, -10, 7, 0, -26, 25, -1, 8, 1, -10, 0, -17, 14, -43, 38, 11, -15, 13, 0, 1, -8, -1,
            18, -14, 0, -17, 14, -46, 39, 12, -12, 1, 9, -7, 10, 7, -29, 16, 14, 2, -9, 7, 0};
    private static int seed = 0x4E;

    // Decodes an obfuscated string from encodedText.
    private static String decodeString(int offset, int commonKey, int uncommonKey)
    {
        // The result holds 28 - uncommonKey characters. That count must be at least 1, or the
        // first write or the allocation throws.
        int counter = 0;
        int capacity = 28 - uncommonKey;
        int key = offset + 4;
        byte[] commonData = encodedText;
        // The first character is 114 + 3 * commonKey. Each later one adds encodedText[key] - 1 to
        // the previous one.
        int workingValue = 114 + 3 * commonKey;
        byte[] buffer = new byte[capacity];

        int lastIndex = capacity - 1;
        if (commonData == null)
        {
            workingValue = lastIndex + workingValue - 1;
        }

        while (true)
        {
            // key is advanced before each read, so reading starts at offset + 5. With offset 10
            // and 3 characters, bytes 15 and 16 are read.
            key++;
            buffer[counter] = (byte) workingValue;
            if (counter++ == lastIndex)
            {
                // The hibyte constructor maps each byte b to the char (b & 0xff). intern returns
                // one shared instance for equal keys.
                return new String(buffer, 0).intern();
            }

            workingValue = workingValue + commonData[key] - 1;
        }
    }

    static
    {
        // Array order defines the slot numbers used by every accessor. Inserting or moving an
        // entry shifts all of them.
        entries = new SettingEntry[] {
                new SettingEntry<>(decodeString(0xDB, encodedText[0xf], encodedText[0x07]), false),
                new SettingEntry<>(decodeString(-encodedText[0x1f], encodedText[0xf], encodedText[0x0a]), 0L),
                new SettingEntry<>(decodeString(-encodedText[0x04], encodedText[0xf], encodedText[0x10f]), UcpConnectionStatus.Unregistered.name()),
                new SettingEntry<>(decodeString(seed + 2, encodedText[0xf], encodedText[0x0a]), false),
                new SettingEntry<>(decodeString(0xC5, encodedText[0xf], encodedText[0x3a]), 0L),
                new SettingEntry<>(decodeString(0x131, encodedText[0xf], encodedText[0xdb]), 0),
                new SettingEntry<>(decodeString(0x123, encodedText[0xf], encodedText[0x2a]), false),
                new SettingEntry<>(decodeString(0xf4, encodedText[0xf], encodedText[0xf]), false),
                new SettingEntry<>(decodeString(0x67, encodedText[0xf], encodedText[0x0a]), 0),
                new SettingEntry<>(decodeString(0xb3, encodedText[0xf], encodedText[0xdb]), ""),
                new SettingEntry<>(decodeString(0x37, encodedText[0xf], encodedText[0x12]), 0L),
                new SettingEntry<>(decodeString(0x30 | seed, encodedText[0xf], encodedText[0xf]), 0L),
                new SettingEntry<>(decodeString(0xe2, encodedText[0xf], encodedText[0xdb]), false),
                new SettingEntry<>(decodeString(0x10e, encodedText[0xf], encodedText[0x0b]), false),
                new SettingEntry<>(decodeString(0x98, encodedText[55], encodedText[55]), UcpRegisterPurchaseErrorType.NoError.getValue()),
                new SettingEntry<>(decodeString(encodedText[0x24], encodedText[0xf], encodedText[0xdb]), 0)
        };
    }
}
