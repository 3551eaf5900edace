/*
 * Forwards a registration to the wearable client by passing the request, result callback and
 * callback holder to addDataListener unchanged.
 */
package app.core;

final class CallbackAdapter implements RegistrationAction<ResultCallback> {
    CallbackAdapter() {
    }

    @Override
    public void dispatch(WearableClient wearableClient, Request<Controller2> request, ResultCallback resultCallback, CallbackHolder<ResultCallback> callbackHolder) {
        wearableClient.addDataListener(request, resultCallback, callbackHolder);
    }
}
