package app.core;

/**
 * Slot 0 is the wizard's state, which BaseScreenController writes before the wizard starts.
 * Slots 1 to 4 are read with casts that match their defaults: Boolean, Long, Integer, Boolean.
 */
public class FlagSettingsStore extends SettingsRegistry.BaseSettings
{
    private static final byte[] encodedText = {0, -85, 32, 36, -14, 17, -25, 17, -14, -5, 20, 1, -19, 17, 2, -21,
            21, -11, 4, -8, -6, 10, 5, -15, 14, 6, -14, 17, -25, 17, -14, -5, 2, 13, 6, -11, 10, -3, -15, 12, -14, 20,
            -11, 7, 8, -9, -18, 5, -1, -6, 3, 16, -3, 8, -4, -14, 13, -19, 24, -14, 17, -25, 17, -14, -5, 4, 12, -2, 3,
            -4, -7, 15, -15, -1, 18, -3, 0, -13, 9, 6, -21, 24, -14, 17, -25, 17, -14, -5, 20, 1, -15, 11, -14, 17, -25,
            17, -14, -5, 4, 12, -2, 3, -4, -7, 15, -15, -1};
    private static int seed = 0x10;

    private static final SettingEntry<?>[] entries;

    public FlagSettingsStore()
    {
        super(entries);
        this.loadAll();
    }

    /** Slot 0: the wizard's state. */
    public int getValue()
    {
        return (Integer)this.getValue(0);
    }

    public boolean isEnabled()
    {
        return (Boolean)this.getValue(1);
    }

    /**
     * This class only sets the flag to true. Nothing in it sets the flag back to false.
     */
    public void enable()
    {
        this.setValue(1, true);
    }

    public long getCount()
    {
        return (Long)this.getValue(2);
    }

    public void setCount(long count)
    {
        this.setValue(2, count);
    }

    public int getIndex()
    {
        return (Integer)this.getValue(3);
    }

    public void setIndex(int index)
    {
        this.setValue(3, index);
    }

    public boolean isActive()
    {
        return (Boolean)this.getValue(4);
    }

    public void setActiveFlag(boolean b)
    {
        this.setValue(4, b);
    }

    static
    {
        byte b = encodedText[0];
        entries = new SettingEntry[]{
                new SettingEntry<>(decodeString(encodedText[0x4e], encodedText[0x16], encodedText[0x32]), 0),
                new SettingEntry<>(decodeString(b, b, b), false),
                new SettingEntry<>(decodeString(0x2c, encodedText[0], encodedText[0x2b]), 0L),
                new SettingEntry<>(decodeString(encodedText[2] + 1, encodedText[0], encodedText[0x16]), 1),
                new SettingEntry<>(decodeString(seed | 0x07, encodedText[11], encodedText[0x21]), false)
        };
    }

    // Decodes an obfuscated string from encodedText.
    private static String decodeString(int bucket, int commonKey, int localKey)
    {
        // The result length is 16 + localKey. The first character is 119 - 4 * commonKey.
        int capacity = 16 + localKey;
        int index = -1;
        byte[] buffer = new byte[capacity];
        int marker = 119 - commonKey * 4;
        int lastIndex = capacity - 1;
        // Index of the first byte read: 92 - 2 * bucket. For bucket 0x2c that is 92 - 88 = 4. Each
        // byte is added to the previous character unchanged.
        int value = 92 - bucket * 2;

        if (encodedText == null) {
            marker += value;
            value++;
        }

        while (true)
        {
            buffer[++index] = (byte)marker;
            if (index == lastIndex) {
                return new String(buffer, 0).intern();
            }

            marker += encodedText[value];
            value++;
        }
    }
}
