package app.core;

/**
 * Registers a batch callback by passing it to the client's addConnectedNodeListener, together with
 * the request callback and holder.
 */
final class SecondaryBinder implements PendingRequest.RegistrationAction<ChangeListeners.BatchCallback> {
    @Override // app.core.PendingRequest.RegistrationAction
    public void execute(WearableClient wearableClient, ApiRequests.Callback<Controller2> callback, ChangeListeners.BatchCallback batchCallback, CallbackHolder<ChangeListeners.BatchCallback> callbackHolder) {
        wearableClient.addConnectedNodeListener(callback, batchCallback, callbackHolder);
    }
}
