/*
 * Decorator over a ScriptEventSink that forwards every respond and dispatch call to the delegate.
 * It remembers each name and handler pair passed to dispatch with a handler. A later respond with
 * the same pair drops it from that pending set. onTrigger replays every pair still pending through
 * the delegate's respond, logging each, and then empties the set.
 */
package app.core;

import java.util.AbstractMap;
import java.util.HashSet;

import org.json.JSONObject;

public class PendingItemStore implements WebSettings2 {
    private static final byte[] $$text = {40,110,-93,-21,26,5,-12,3,3,11,2,-14,14,-8,6,-6,-70,70,18,-16,10,7,-11,-6,14,-9,9,-6,14,-55,-25};
    private static int _boot_time = 67;
    private final ScriptEventSink delegate;
    /**
     * SimpleEntry compares by key and value, so a fresh entry built in respond matches one added
     * in dispatch, and repeated dispatches of one pair collapse to one entry.
     */
    private final HashSet<AbstractMap.SimpleEntry<String, ResponseHandler3>> pendingEntries;

    public PendingItemStore(ScriptEventSink delegate) {
        this.delegate = delegate;
        this.pendingEntries = new HashSet<>();
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // The output holds 28-lengthSeed*4 bytes and starts at valueSeed*2+85. The index is
        // incremented before each read, so with indexSeed 0 the first entry used is table[4], and
        // each step adds that entry minus 1.
        int pos = -1;
        byte[] table = $$text;
        int value = valueSeed * 2 + 85;
        int index = 3 - indexSeed * 4;
        int length = 28 - lengthSeed * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value - 1;
        }

        while(true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = value + table[index] - 1;
        }
    }

    @Override
    public void respond(String name, ResponseHandler3 handler) {
        this.delegate.respond(name, handler);
        // Removing a pair that was never dispatched is a no-op.
        this.pendingEntries.remove(new AbstractMap.SimpleEntry<>(name, handler));
    }

    @Override
    public void respond(String name, JSONObject object) {
        this.delegate.respond(name, object);
    }

    @Override
    public void onTrigger() {
        // HashSet iteration order is unspecified. Adding to or removing from this set during the
        // loop would throw ConcurrentModificationException.
        for (AbstractMap.SimpleEntry entry : this.pendingEntries) {
            AdLog.verbose(decodeString(0, 0, 0).intern() + ((ResponseHandler3)entry.getValue()).toString());
            this.delegate.respond((String)entry.getKey(), (ResponseHandler3)entry.getValue());
        }

        // Clearing after the loop means each pending pair is replayed once per trigger.
        this.pendingEntries.clear();
    }

    @Override
    public void dispatch(String name, String value) {
        this.delegate.dispatch(name, value);
    }

    @Override
    public void dispatch(String name, ResponseHandler3 handler) {
        this.delegate.dispatch(name, handler);
        // The pair is recorded only after the delegate call returns, so an exception there leaves
        // nothing pending.
        this.pendingEntries.add(new AbstractMap.SimpleEntry<>(name, handler));
    }

    @Override
    public void dispatch(String name, JSONObject object) {
        this.delegate.dispatch(name, object);
    }
}
