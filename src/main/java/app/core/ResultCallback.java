/*
 * Callback contract for scan outcomes: completion, detections with or without extra info, errors,
 * warnings, and boolean results with or without a message.
 */
package app.core;

public interface ResultCallback {
    void onCompleted();
    
    void onDetected(final String name);

    void onDetectedWithInfo(final String name, final String info);

    void onError(final String message);

    void onResult(final boolean success);

    void onResultWithMessage(final boolean success, final String message);

    void onWarning(final String message);
}
