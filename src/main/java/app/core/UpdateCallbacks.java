package app.core;

/** The messages sent between the app and the devices of its wearable network. */
public interface UpdateCallbacks {

    /** Told of a message from a device. */
    interface ResultCallback {
    }
}
