package app.core;

import java.util.HashMap;
import java.util.Map;

public class HandleTable {

    private HashMap<Cancelable, HandleInfo> entries = new HashMap<>();

    /**
     * Every access locks the map itself, so lookups and updates from different threads never
     * interleave.
     */
    public void remove(Cancelable handle) {
        synchronized (entries) {
            entries.remove(handle);
        }
    }

    public void removeByInfo(HandleInfo info) {
        synchronized (entries) {
            // findHandle takes the same lock again, which is allowed because Java monitors are
            // reentrant, so lookup and removal happen as one step. When nothing matches,
            // remove(null) is attempted.
            entries.remove(findHandle(info));
        }
    }

    /**
     * Linear scan by HandleInfo equality; returns the first match, or null when none.
     */
    public Cancelable findHandle(HandleInfo callInfo) {
        Cancelable ret = null;
        synchronized (entries) {
            for (Map.Entry<Cancelable, HandleInfo> e : entries.entrySet()) {
                if (e.getValue().equals(callInfo)) {
                    ret = e.getKey();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when the handle was never put or was already removed.
     */
    public HandleInfo findInfo(Cancelable handle) {
        HandleInfo info;
        synchronized (entries) {
            info = entries.get(handle);
        }
        return info;
    }

    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

    public void put(Cancelable handle, HandleInfo info) {
        synchronized (entries) {
            entries.put(handle, info);
        }
    }


}
