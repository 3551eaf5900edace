/*
 * Binds a persisted setting key to a default and a current value, and moves the value to and from
 * JsonPrefs. It picks the typed JsonPrefs call for Boolean, Integer, Long, String or Date at
 * runtime. Any other type throws an exception whose message is rebuilt from a byte table.
 */
package app.core;

import java.util.Date;

public class SettingEntry<T> {

    private static final byte[] encodedBytes = new byte[]{89, 42, -17, 119, -24, -4, -1, 6, 1, 2, -2, -1, 16, 2, 69, -67, 0, 0, 6, -19, 10, -7, 85, -85, 22, -10, -8, 17, 70, -83, -4, 10, 12, 44, 27, -24, -4, -1, 6, 1, 2, -2, -1, 16, 2, 69, -85, 22, -10, -8, 17, 70, -83, -4, 10, 12, 44, 27};
    private static int keyOffset = 82;
    /**
     * Public so BaseSettings can read and assign it directly. It stays null until loadFrom or an
     * assignment sets it.
     */
    public T value;
    private String key;
    private T defaultValue;

    public SettingEntry(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public void loadFrom(JsonPrefs store) {
        // Dispatch uses the default's class, so a null default passes every check and reaches the
        // else branch, where getClass throws NullPointerException.
        if (this.defaultValue instanceof Boolean) {
            this.value = (T) store.getBoolean(this.key, (Boolean) defaultValue);
        } else if (this.defaultValue instanceof Integer) {
            this.value = (T) store.getInt(this.key, (Integer) defaultValue);
        } else if (this.defaultValue instanceof Long) {
            this.value = (T) store.getLong(this.key, (Long) defaultValue);
        } else if (this.defaultValue instanceof String) {
            this.value = (T) store.getString(this.key, (String) defaultValue);
        } else if (this.defaultValue instanceof Date) {
            this.value = (T) store.getDate(this.key, (Date) defaultValue);
        } else {
            throw new RuntimeException(decode(encodedBytes[16], encodedBytes[6], encodedBytes[8]).intern() + defaultValue.getClass().getSimpleName());
        }
    }

    public void saveTo(JsonPrefs store) {
        // Dispatch here uses the current value, not the default. A null value or an unsupported
        // type throws, and the message names the type, or null.
        if (this.value instanceof Boolean) {
            store.putBoolean(this.key, (Boolean) this.value);
        } else if (this.value instanceof Integer) {
            store.putInt(this.key, (Integer) this.value);
        } else if (this.value instanceof Long) {
            store.putLong(this.key, (Long) this.value);
        } else if (this.value instanceof String) {
            store.putString(this.key, (String) this.value);
        } else if (this.value instanceof Date) {
            store.putDate(this.key, (Date) this.value);
        } else {
            String str = null;
            if (this.value != null) {
                str = this.value.getClass().getSimpleName();
            }
            throw new RuntimeException(decode(encodedBytes[16], encodedBytes[16] | 0x1e, encodedBytes[16]).intern() + str);
        }
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decode(int seed, int start, int size) {
        // Output length is size * 8 + 24, so size 1 gives 32 bytes. The first byte is seed * 2 +
        // 85. Each later byte adds (1 - data[pos]) to the previous one, with pos starting at start
        // + 5.
        int value = (seed * 2) + 85;
        int index = 0;
        int pos = start + 4;
        byte[] result = new byte[((size * 8) + 24)];
        byte[] data = encodedBytes;
        int last = result.length - 1;
        if (data == null) {
            value += (-pos + 1);
        }
        while (true) {
            pos++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            } else {
                index++;
                value += (-data[pos] + 1);
            }
        }
    }
}
