/*
 * Keeps `Node2` entries by string key for one `TraceSession`. `renewEntry` applies an action to
 * the node stored under an old key, then stores the session's node for the timestamp under a new
 * key.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class SessionCache {
    private final TraceSession session;
    private final Map<String, Node2> entries;

    public SessionCache(TraceSession session) {
        this.session = session;
        this.entries = new HashMap<>();
    }

    public TraceSession getSession() {
        return this.session;
    }

    public void renewEntry(String newKey, String oldKey, long timestamp) {
        // If `oldKey` is absent, `null` is passed as the node.
        NodeUtils.performAction(this.session, this.entries.get(oldKey), timestamp, new String[]{newKey});
        // The old key's entry is kept, and an existing entry under `newKey` is replaced.
        this.entries.put(newKey, NodeUtils.getNodeById(this.session, timestamp));
    }

    public void putEntry(String key, Node2 entry) {
        this.entries.put(key, entry);
    }
}
