package app.core;

/**
 * Called on the main thread only when the enabled state actually changes.
 */
public interface StateListener {
    
    void onStateChanged(boolean enabled);
}
