/*
 * Keeps a single shared ListenerAdapter as the action that registers event callbacks with the
 * wearable client.
 */
package app.core;

public final class DispatcherHolder implements EventSource2 {
    private static final PendingRequest.RegistrationAction<EventSource2.EventCallback> callbackAdapter = new ListenerAdapter();
}
