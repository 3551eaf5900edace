package app.core;

import java.util.Map;

/**
 * Makes the HTTP request a page asks for ("http_request", as JSON) off the main thread and hands
 * the page the response as an "onHttpResponse" event.
 */
class CallContext implements Runnable {
    private final NetworkBridge owner;
    private final Map<String, String> params;
    private final AdSession session;

    CallContext(NetworkBridge owner, Map<String, String> params, AdSession session) {
        this.owner = owner;
        this.params = params;
        this.session = session;
    }

    @Override
    public void run() {
        session.postJson("onHttpResponse", owner.processRequest(params.get("http_request")));
    }
}
