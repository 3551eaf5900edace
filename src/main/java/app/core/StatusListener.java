/*
 * Listener contract that reports an integer status and a separate completion event.
 */
package app.core;

public interface StatusListener {
    void onStatus(int i);

    void onComplete();
}
