/*
 * Connection-options listener whose onResult ignores each result it receives.
 */
package app.core;

final class NoOpListener3 implements AbstractDelegate.ConnectionOptions {
    @Override
    public void onResult(ConnectionData connectionData) {
    }
}
