package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The custom parameters block of an analytics measurement, name to value.
 */
public final class StringObjectMap extends Module<StringObjectMap> {
    private final Map<String, String> entries = new HashMap<>();

    public void putEntry(String name, String value) {
        Preconditions.checkNotEmpty(name);
        this.entries.put(name, value);
    }

    public Map<String, String> getEntries() {
        return this.entries;
    }

    @Override
    public void mergeFrom(StringObjectMap target) {
        target.entries.putAll(this.entries);
    }

    @Override
    public String toString() {
        return stringify(this.entries);
    }
}
