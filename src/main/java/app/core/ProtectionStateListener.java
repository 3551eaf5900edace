package app.core;

/**
 * Callback fired when protection state changes; it carries no arguments.
 */
public interface ProtectionStateListener {
    void onStateChanged();
}
