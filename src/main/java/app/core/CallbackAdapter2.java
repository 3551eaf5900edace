/*
 * Registration action that passes a payload listener, its holder and the callback to the client's
 * capability-listener registration, with null as the last argument.
 */
package app.core;

final class CallbackAdapter2 implements PendingRequest.RegistrationAction<PayloadEvents.PayloadListener> {
    @Override
    public void execute(WearableClient client, ApiRequests.Callback<Controller2> callback,
            PayloadEvents.PayloadListener listener, CallbackHolder<PayloadEvents.PayloadListener> listenerHolder) {
        client.addCapabilityListener(callback, listener, listenerHolder, null);
    }
}
