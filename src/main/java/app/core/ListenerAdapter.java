package app.core;

final class ListenerAdapter implements RegistrationAction<EventCallback> {
    ListenerAdapter() {
    }

    @Override
    public void dispatch(WearableClient wearableClient, Request<Controller2> request, EventCallback eventCallback, CallbackHolder<EventCallback> callbackHolder) {
        wearableClient.addDataListener(request, eventCallback, callbackHolder);
    }
}
