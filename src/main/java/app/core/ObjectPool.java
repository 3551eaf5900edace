package app.core;

import java.util.LinkedList;

/**
 * The latest signals drawn from the text on screen, newest last, at most ten.
 */
public class ObjectPool {
    private static final int LIMIT = 10;
    private final LinkedList<String> signals = new LinkedList<String>();

    public synchronized void offer(String signal) {
        signals.addLast(signal);
        if (signals.size() > LIMIT) {
            signals.removeFirst();
        }
    }

}
