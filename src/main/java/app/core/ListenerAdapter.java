/*
 * Passes a pending registration straight to the wearable client's addDataListener with its
 * request, event callback and holder. DispatcherHolder keeps one shared instance.
 */
package app.core;

final class ListenerAdapter implements PendingRequest.RegistrationAction<EventSource2.EventCallback> {
    ListenerAdapter() {
    }

    @Override
    public void execute(WearableClient wearableClient, ApiRequests.Callback<Controller2> request, EventSource2.EventCallback eventCallback, CallbackHolder<EventSource2.EventCallback> callbackHolder) {
        wearableClient.addDataListener(request, eventCallback, callbackHolder);
    }
}
