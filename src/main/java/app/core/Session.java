package app.core;

import org.json.JSONObject;

/**
 * Sends an ad request to the script engine, on the main thread; when no engine can be had, the
 * request ends without a response.
 */
class Session implements Runnable {
    final ErrorReporter owner;
    final JSONObject payload;
    final String requestId;

    Session(ErrorReporter owner, JSONObject payload, String requestId) {
        this.owner = owner;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        owner.sessionLoader = ErrorReporter.sessionManager.fetch();
        owner.sessionLoader.addCallbacks(new ReportWriter(this), new Callbacks.Callback() {
            @Override
            public void execute() {
                ErrorReporter.pendingFutures.complete(requestId);
            }
        });
    }
}
