/*
 * Wraps a mutable string map. toString delegates to Module.stringify, and withPrefix produces a
 * renamed copy of the map.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class ParamsHolder {
    Map<String, String> params = new HashMap<>();

    @Override
    public String toString() {
        return Module.stringify(this.params);
    }

    /**
     * Returns a new map and leaves params untouched. For example, prefix "p_" turns key "a" into
     * "p_a" and keeps its value.
     */
    public Map<String, String> withPrefix(String prefix) {
        Map<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            newMap.put(prefix + entry.getKey(), entry.getValue());
        }
        return newMap;
    }
}
