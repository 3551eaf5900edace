package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a command an ad page runs through the ad code: it tells the page how the command went,
 * as "onError", "onSizeChanged" and "onStateChanged" events.
 */
public class JsonEventLogger {
    private final AdSession host;
    private final String action;

    protected JsonEventLogger(AdSession host, String action) {
        this.host = host;
        this.action = action;
    }

    /**
     * Tells the page that the command failed, and why.
     */
    void sendTag(String message) {
        try {
            host.postJson("onError", new JSONObject().put("message", message).put("action", action));
        } catch (JSONException e) {
            AdLog.error("Error event failed", e);
        }
    }

    /**
     * Tells the page where the ad now is and how large, in dp.
     */
    void sendMetrics(int x, int y, int width, int height) {
        try {
            host.postJson("onSizeChanged", new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height));
        } catch (JSONException e) {
            AdLog.error("Size event failed", e);
        }
    }

    /**
     * Tells the page the state the ad is now in.
     */
    void sendTextEvent(String state) {
        try {
            host.postJson("onStateChanged", new JSONObject().put("state", state));
        } catch (JSONException e) {
            AdLog.error("State event failed", e);
        }
    }
}
