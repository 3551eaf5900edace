package app.core;

/**
 * Trace steps measured at a given time rather than now.
 */
final class NodeUtils {
    private NodeUtils() {
    }

    static boolean performAction(TraceSession session, Node2 since, long time, String[] names) {
        return session.addEvents(since, time, names);
    }

    static Node2 getNodeById(TraceSession session, long time) {
        return session.createSpan(time);
    }
}
