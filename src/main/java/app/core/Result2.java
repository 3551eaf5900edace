package app.core;

/**
 * Marker type with no members, passed to ResultCallback.onResult.
 */
public interface Result2 {
}
