package app.core;

/** Listeners kept per key (a capability or a path). */
public interface KeyedListeners {

    /** Told of the events under its key. */
    interface ResultListener {
    }
}
