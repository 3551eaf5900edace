package app.core;

/**
 * Something that keeps an int state and can block until woken.
 */
public interface MonitorOwner {

    /**
     * Releases a caller blocked in await.
     */
    void wake();

    /**
     * Blocks until wake is called. Implementations may ignore interrupts.
     */
    void await();

    void setState(int state);

    int getState();
}
