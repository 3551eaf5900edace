package app.core;

/** A device of the wearable network. */
public interface Record2 {
}
