package app.core;

import java.util.HashMap;
import java.util.Map;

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
}
