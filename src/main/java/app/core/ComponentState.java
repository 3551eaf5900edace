package app.core;

/**
 * Told about a feature's state by the feature manager; a feature keeps the one it is set up with.
 */
public interface ComponentState {
}
