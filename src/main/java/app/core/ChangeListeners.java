package app.core;

/** The devices of the wearable network. */
public interface ChangeListeners {

    /** Told when a device joins or leaves. */
    interface ItemCallback {
    }

    /** Told of the set of connected devices. */
    interface BatchCallback {
    }
}
