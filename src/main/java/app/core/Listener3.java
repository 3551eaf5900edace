package app.core;

/**
 * Hears that an overlay an ad opened comes to the front (onStart) or leaves it (onStop).
 */
public interface Listener3 {
    void onStart();

    void onStop();
}
