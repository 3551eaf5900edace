package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The ad requests sent to a script engine and not answered yet, by request id. The engine's page
 * answers with the parameters "request_id" and "response" (the ad response as JSON).
 */
class PendingFutures implements ResponseHandler3 {
    private final Map<String, SettableFuture<JSONObject>> pending = new HashMap<String, SettableFuture<JSONObject>>();

    synchronized Future<JSONObject> create(String requestId) {
        SettableFuture<JSONObject> future = new SettableFuture<JSONObject>();
        pending.put(requestId, future);
        return future;
    }

    /**
     * Ends a request without a response.
     */
    void complete(String requestId) {
        SettableFuture<JSONObject> future = take(requestId);
        if (future != null) {
            future.setResult(null);
        }
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        SettableFuture<JSONObject> future = take(params.get("request_id"));
        if (future == null) {
            return;
        }
        try {
            future.setResult(new JSONObject(params.get("response")));
        } catch (JSONException | NullPointerException e) {
            AdLog.warn("Ad response is not JSON", e);
            future.setResult(null);
        }
    }

    private synchronized SettableFuture<JSONObject> take(String requestId) {
        return requestId == null ? null : pending.remove(requestId);
    }
}
