/*
 * Lazily creates one shared dispatcher that forwards integer level changes to a single replaceable
 * LevelListener; notifications are dropped while no listener is set.
 */
package app.core;

/**
 * Dispatches level changes to listeners.
 */
public class LevelDispatcher {

    private static volatile LevelDispatcher instance;

    private LevelListener listener;

    public static LevelDispatcher getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (LevelDispatcher.class) {
                if (instance == null) {
                    instance = new LevelDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Notify listener of level change.
     */
    public void notifyLevel(int level) {
        if (listener != null) {
            listener.onLevelChanged(level);
        }
    }

    /**
     * Set the level listener.
     */
    public void setListener(LevelListener l) {
        this.listener = l;
    }
}
