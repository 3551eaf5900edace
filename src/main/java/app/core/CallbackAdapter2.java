package app.core;

/**
 * Forwards a PayloadListener, its callback and its holder to addCapabilityListener, always with
 * null last.
 */
final class CallbackAdapter2 implements ListenerRegistry.RegistrationAction<PayloadEvents.PayloadListener> {
    @Override
    public void onResult(WearableClient client, Request2.Callback<OperationStatus> callback,
            PayloadEvents.PayloadListener listener, CallbackHolder<PayloadEvents.PayloadListener> listenerHolder) {
        client.addCapabilityListener(callback, listener, listenerHolder, null);
    }
}
