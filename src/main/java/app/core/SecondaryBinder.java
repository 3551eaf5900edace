package app.core;

/**
 * Registers a batch callback by passing it to the client's addConnectedNodeListener, together with
 * the request callback and holder.
 */
final class SecondaryBinder implements PendingRequest.RegistrationAction<ChangeListeners.BatchCallback> {
    @Override // app.core.PendingRequest.RegistrationAction
    public void bind(WearableClient wearableClient, Request2.Callback<Controller2> callback, ChangeListeners.BatchCallback batchCallback, CallbackHolder<ChangeListeners.BatchCallback> callbackHolder) {
        wearableClient.addConnectedNodeListener(callback, batchCallback, callbackHolder);
    }
}
