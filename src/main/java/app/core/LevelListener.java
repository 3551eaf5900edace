package app.core;

/**
 * Interface for receiving level change notifications.
 */
public interface LevelListener {
    /** Called when level changes */
    void onLevelChanged(int level);
}
