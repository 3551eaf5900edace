package app.core;

/**
 * Hears how an ad page lets the user interact with a full-screen ad; it is handed on with the
 * overlay the ad opens.
 */
public interface ScrollListener {
}
