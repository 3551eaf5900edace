package app.core;

import java.util.HashMap;
import java.util.Map;

/** A product of an e-commerce hit: its parameters by name. */
public class Flow {
    final Map<String, String> params = new HashMap<>();

    /** The parameters with the given prefix in front of each name. */
    public Map<String, String> toMapWith(String prefix) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            result.put(prefix + entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public String toString() {
        return Module.stringify(this.params);
    }
}
