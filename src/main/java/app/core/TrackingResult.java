package app.core;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**
 * Holds the data of a tracked event.
 */
@Keep
public final class TrackingResult {
    /**
     * Copied from the config at construction, so later changes to the config do not show here.
     */
    private final String appKey;
    private final String eventName;
    private final JSONObject payload;
    private final boolean newUser;
    private final String sessionId;

    public TrackingResult(String eventName, ClientConfig2 config, String sessionId, JSONObject payload,
                   boolean isNewUser) {
        // config must be non-null.
        this.appKey = config.tag;
        // Stored without copying; changes made through the caller's reference show in getPayload.
        this.payload = payload;
        this.eventName = eventName;
        this.sessionId = sessionId;
        this.newUser = isNewUser;
    }

    /**
     * The name of the tracked event.
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * The app key taken from the config.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * The new-user flag given on creation.
     */
    public boolean isNewUser() {
        return newUser;
    }

    /**
     * The session id given on creation.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * The JSONObject payload given on creation.
     */
    public JSONObject getPayload() {
        return payload;
    }
}
