package app.core;

import java.util.HashMap;
import java.util.Map;

/** The action of an e-commerce hit (a purchase, a refund, ...): its parameters by name. */
public class Delegate {
    final Map<String, String> params = new HashMap<>();

    public Map<String, String> toMap() {
        return new HashMap<>(this.params);
    }

    @Override
    public String toString() {
        return Module.stringify(this.params);
    }
}
