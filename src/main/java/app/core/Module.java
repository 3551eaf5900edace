package app.core;

import java.util.Map;
import java.util.TreeMap;

/**
 * A block of tracking data that can copy the fields it has set into another block of its type.
 */
public abstract class Module<T extends Module<T>> {

    /** Copies the fields that are set here into target. */
    public abstract void mergeFrom(T target);

    /** The fields as "{key=value, ...}", sorted by key. */
    public static String stringify(Map<String, ?> fields) {
        return new TreeMap<String, Object>(fields).toString();
    }
}
