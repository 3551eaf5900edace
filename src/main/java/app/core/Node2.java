package app.core;

/**
 * A point in time on a trace, in ms of elapsed real time.
 */
public final class Node2 {
    final long time;

    Node2(long time) {
        this.time = time;
    }
}
