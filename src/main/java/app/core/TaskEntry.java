package app.core;

/**
 * Told when a dispatch of the stored hits ends: with null when the queue drained, with the failure
 * otherwise.
 */
public interface TaskEntry {
    void onError(Throwable error);
}
