package app.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's configuration: server addresses and switches by name. A value put in the cache is
 * taken first; otherwise the system property of that name is its setting (the start command or a
 * test points the app at a server that way), and an unset name reads as empty.
 */
public class ConfigStore {
    static Map<String, String> cache = new HashMap<>();
    private static String currentValue;

    public static void setCurrentValue(String value) {
        // The class object is the lock. Readers of currentValue need the same lock to be sure they
        // see the latest write.
        synchronized (ConfigStore.class) {
            currentValue = value;
        }
    }

    public String getString(String key) {
        String value;
        synchronized (ConfigStore.class) {
            value = cache.get(key);
        }
        return value != null ? value : System.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /** A switch of the configuration: set when its value is true. */
    public boolean hasFlag(String key) {
        return getBoolean(key);
    }

    /** The value of the name as a format, filled with the arguments. */
    public String format(String key, Object... args) {
        return String.format(Locale.US, getString(key), args);
    }
}
