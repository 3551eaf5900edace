/*
 * Receives warnings, events, state updates, status changes and activation results from license
 * operations.
 */
package app.core;

public interface LicenseCallback {

    void onWarning(int statusCode);

    void onEvent(int category, int event, String message);

    void onStateReceived(int type, LicenseState state);

    void onStatusChanged(int statusCode);

    void onResult(int activationResult);
}
