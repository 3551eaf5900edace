package app.core;

/**
 * Registers an item callback by passing it to the client's addDataListener, together with the
 * request callback and holder.
 */
final class PrimaryBinder implements PendingRequest.RegistrationAction<ChangeListeners.ItemCallback> {
    @Override // app.core.PendingRequest.RegistrationAction
    public void bind(WearableClient wearableClient, Request2.Callback<Controller2> callback, ChangeListeners.ItemCallback itemCallback, CallbackHolder<ChangeListeners.ItemCallback> callbackHolder) {
        wearableClient.addDataListener(callback, itemCallback, callbackHolder);
    }
}
