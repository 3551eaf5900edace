package app.core;

/** A message from a device of the wearable network. */
public interface Event2 {

    /** The message's path. */
    String getLabel();
}
