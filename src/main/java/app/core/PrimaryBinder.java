package app.core;

/**
 * Registers an item callback by passing it to the client's addDataListener, together with the
 * request callback and holder.
 */
final class PrimaryBinder implements PendingRequest.RegistrationAction<ChangeListeners.ItemCallback> {
    @Override // app.core.PendingRequest.RegistrationAction
    public void execute(WearableClient wearableClient, ApiRequests.Callback<Controller2> callback, ChangeListeners.ItemCallback itemCallback, CallbackHolder<ChangeListeners.ItemCallback> callbackHolder) {
        wearableClient.addNodeListener(callback, itemCallback, callbackHolder);
    }
}
