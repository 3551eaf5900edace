package app.core;

/**
 * Marker type with no members, the argument of EventCallback.onEvent.
 */
public interface Event3 {
}
