package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/** The named values of a data item: strings, numbers, arrays, lists, assets and nested maps. */
public class BundleMap {
    private final HashMap<String, Object> values = new HashMap<>();

    /** A map of the bundle's values; nested bundles become nested maps. */
    public static BundleMap fromBundle(Bundle bundle) {
        BundleMap map = new BundleMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
        }
        return map;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putStringList(String key, ArrayList<String> value) {
        values.put(key, value);
    }

    public void putIntList(String key, ArrayList<Integer> value) {
        values.put(key, value);
    }

    public void putAll(BundleMap other) {
        values.putAll(other.values);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public Object get(String key) {
        return values.get(key);
    }
}
