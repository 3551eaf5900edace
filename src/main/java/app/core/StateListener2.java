/*
 * Listener notified of an alert, with or without an integer level.
 */
package app.core;

public interface StateListener2 {
    void onAlert();

    void onAlertLevel(int level);
}
