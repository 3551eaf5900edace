package app.core;

/** A type with no members that only marks its implementations. */
public interface Marker {
}
