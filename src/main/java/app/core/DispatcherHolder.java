package app.core;

public final class DispatcherHolder implements EventSource {
    /**
     * The adapter has no fields, so one instance serves every registration.
     */
    private static final RegistrationAction<EventCallback> callbackAdapter = new ListenerAdapter();
}
