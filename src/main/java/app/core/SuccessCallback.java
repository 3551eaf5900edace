package app.core;

import org.json.JSONObject;

/**
 * Sends the first report on the tracked view once the engine is there, the way every later
 * report goes.
 */
class SuccessCallback implements Callbacks.ResultCallback<ScriptEventSink> {
    final Callback3 presenter;
    final JSONObject viewInfo;

    SuccessCallback(Callback3 presenter, JSONObject viewInfo) {
        this.presenter = presenter;
        this.viewInfo = viewInfo;
    }

    @Override
    public void onResult(ScriptEventSink sink) {
        presenter.sendReport(viewInfo);
    }
}
