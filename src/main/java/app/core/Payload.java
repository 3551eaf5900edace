package app.core;

/** A channel to a device of the wearable network. */
public interface Payload {
}
