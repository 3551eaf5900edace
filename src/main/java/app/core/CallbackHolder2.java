/*
 * Payload-events implementation that keeps one shared CallbackAdapter2 as its registration action.
 */
package app.core;

public final class CallbackHolder2 implements PayloadEvents {
    private static final PendingRequest.RegistrationAction<PayloadEvents.PayloadListener> ADAPTER = new CallbackAdapter2();
}
