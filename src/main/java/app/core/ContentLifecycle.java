package app.core;

/**
 * The basic interface for an updater routine.
 */
public interface ContentLifecycle {
    /**
     * Starts the routine.
     */
    void start();

    /**
     * Stops the routine.
     */
    void stop();
}
