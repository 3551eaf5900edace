package app.core;

import android.os.Binder;

/**
 * Represents a preference value read from a {@link Provider}
 */
public abstract class PrefValue<T> {

    /**
     * A preference value provider gives access to a read-only view of an object
     */
    interface Provider {
        Boolean getBoolean(String name, Boolean defaultValue);

        Float getFloat(String name, Float defaultValue);

        Integer getInt(String name, Integer defaultValue);

        Long getLong(String name, Long defaultValue);

        String getString(String name, String defaultValue);
    }

    private T cached = null;
    /**
     * The key in the preference container
     */
    protected final String name;
    /**
     * The static value to use if we cannot find a value at {@code name}
     */
    protected final T defaultValue;

    private static final Object lock = new Object();

    /**
     * The application preference container to which we read values from
     */
    static Provider provider = null;
    private static int version = 0;

    private static final byte[] encodedBytes = {81, -54, 87, 110, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -67, -3, 2, -8, 12, 4, -2, -14, -2, 68, -58, -13, 12, 55, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -37, 12, 3, -4, -28, 23, -13, 13, -14, -5, 12, 5, -3, -15};
    private static int revision = 206;
    /**
     * Built once from encodedBytes when the class loads.
     */
    private static String tag = decode(PrefValue.encodedBytes[45], PrefValue.encodedBytes[45], PrefValue.encodedBytes[45]).intern();

    /**
     * Decodes a string from {@link #encodedBytes}.
     *
     * @param lengthSeed determines the length of the string
     * @param indexSeed determines the first byte read from the table
     * @param valueSeed determines the first character value
     * @return the decoded string
     */
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        // Length is 58 - 4 * lengthSeed, so seed 0 gives 58 chars and seed 2 gives 50. The first
        // char is 99 + 3 * valueSeed, and each next char is the previous minus the table byte
        // minus 1.
        byte[] data = PrefValue.encodedBytes;
        int index = 4 - indexSeed * 2;
        int value = 99 + valueSeed * 3;
        int length = -lengthSeed * 4 + 58;
        int pos = 0;
        byte[] decoded = new byte[length];
        if (data == null) {
            index++;
            value = value + -length - 1;
        }
        while (true) {
            decoded[pos] = (byte) value;
            if (++pos == length) return new String(decoded, 0);
            value = value + -data[index] - 1;
            index++;
        }
    }

    /**
     * Readers call through provider, so get() needs one set; check this first.
     */
    public static boolean hasProvider() {
        return provider != null;
    }

    public static int getVersion() {
        return version;
    }

    public static PrefValue<Float> ofFloat(String name, Float defValue) {
        return new FloatPrefValue(name, defValue);
    }

    public static PrefValue<Integer> ofInt(String name, Integer defValue) {
        return new IntPrefValue(name, defValue);
    }

    public static PrefValue<Long> ofLong(String name, Long defValue) {
        return new LongPrefValue(name, defValue);
    }

    public static PrefValue<String> ofString(String name, String defValue) {
        return new StringPrefValue(name, defValue);
    }

    /**
     * Takes a primitive, so boolean preferences never have a null default.
     */
    public static PrefValue<Boolean> ofBoolean(String name, boolean defValue) {
        return new BooleanPrefValue(name, defValue);
    }

    /**
     * Reads the value from the provider.
     *
     * @param name a {@link java.lang.String} object.
     * @return a T object.
     */
    protected abstract T readValue(String name);

    protected PrefValue(String name, T defValue) {
        this.name = name;
        this.defaultValue = defValue;
    }

    /**
     * The value from the preference container, or the default value
     * if there is no value in the preference container
     */
    public final T get() {
        // A null cache falls through to a fresh provider read on every call.
        if (cached != null) return cached;
        return readValue(name);
    }

    /**
     * Reads the value with the calling identity cleared
     */
    public final T getSafe() {
        // The provider read runs under this process's identity rather than the IPC caller's. The
        // finally block restores the caller's identity even if the read throws.
        final long identity = Binder.clearCallingIdentity();
        try {
            return get();
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }
}
