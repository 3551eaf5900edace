package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Runs the device commands an ad page sends, by their "a" parameter: "createCalendarEvent",
 * "setOrientationProperties", and "supports", which answers with what the device can do. It also
 * keeps where the last click was, for "getDefaultPosition".
 */
class PageBridge implements ResponseHandler3 {
    private final AdSession session;
    private final DefaultComponents components;
    private final StorageIntentChecker storage;
    private int lastX;
    private int lastY;

    PageBridge(AdSession session, DefaultComponents components, StorageIntentChecker storage) {
        this.session = session;
        this.components = components;
        this.storage = storage;
    }

    void sendEvent(int x, int y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public void handleRoute(AdSession ignored, Map<String, String> params) {
        String action = params.get("a");
        try {
            if ("createCalendarEvent".equals(action)) {
                new CalendarEventAction(session, params).handleCreateEvent();
            } else if ("setOrientationProperties".equals(action)) {
                new ScreenOrientationController(session, params).applyOrientation();
            } else if ("supports".equals(action)) {
                session.postJson("onSupports", new JSONObject()
                        .put("calendar", AdLogger.getRequestFactory().createContextHelper(session.getHostContext()).isSupported())
                        .put("storePicture", storage.canStorePictures())
                        .put("caching", components != null));
            } else if ("getDefaultPosition".equals(action)) {
                session.postJson("onDefaultPosition", new JSONObject().put("x", lastX).put("y", lastY));
            } else {
                AdLog.warn("Unknown ad page command: " + action);
            }
        } catch (JSONException e) {
            AdLog.error("Ad page command failed", e);
        }
    }
}
