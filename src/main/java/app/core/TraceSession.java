package app.core;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The timing trace of one ad load: named steps, each with the ms it took since a point on the
 * trace, and the tags that go with them. Worker drains it to report it.
 */
public class TraceSession {
    private final StringBuilder events = new StringBuilder();
    private final Map<String, String> tags = new LinkedHashMap<String, String>();
    private Node2 current;

    public Node2 createSpan() {
        return createSpan(SystemClock.elapsedRealtime());
    }

    Node2 createSpan(long time) {
        return new Node2(time);
    }

    /**
     * Marks this moment; steps given no point of their own are measured from it.
     */
    public synchronized void beginSpan() {
        current = createSpan();
    }

    public boolean addEvents(Node2 since, String[] names) {
        return addEvents(since, SystemClock.elapsedRealtime(), names);
    }

    synchronized boolean addEvents(Node2 since, long time, String[] names) {
        Node2 from = since != null ? since : current;
        if (from == null) {
            return false;
        }
        for (String name : names) {
            if (events.length() > 0) {
                events.append(',');
            }
            events.append(name).append('.').append(time - from.time);
        }
        return true;
    }

    public synchronized void putTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * The steps recorded so far, comma-separated; the trace starts empty again.
     */
    public synchronized String drain() {
        String result = events.toString();
        events.setLength(0);
        return result;
    }

    public synchronized Map<String, String> getMergedTags() {
        return new LinkedHashMap<String, String>(tags);
    }
}
