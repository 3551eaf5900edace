/*
 * On a successful result, marks the presenter attached, registers handlers on the returned
 * ScriptEventSink, registers the screen receiver, then refreshes with false; attached is set
 * before any handler is registered.
 */
package app.core;

class SuccessCallback2 implements Callbacks.ResultCallback {

    final Callback3 presenter;

    SuccessCallback2(Callback3 callback3) {
        this.presenter = callback3;
    }

    @Override
    public void onResult(Object result) {
        // Throws ClassCastException if the result is not a ScriptEventSink.
        handleResult((ScriptEventSink) result);
    }

    public void handleResult(ScriptEventSink jsonWriter) {
        this.presenter.attached = true;
        this.presenter.registerHandlers(jsonWriter);
        this.presenter.registerScreenReceiver();
        this.presenter.refresh(false);
    }
}
