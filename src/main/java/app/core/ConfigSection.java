package app.core;

import java.util.Map;

/**
 * An ad response that a script engine's page sends back: the code of the message and its
 * parameters ("request_id", "type", "errors", "response").
 */
public class ConfigSection {
    /** 1 for a response to a token request, -2 for an ad response. */
    private final int code;
    private final Map<String, String> params;
    private String response;

    public ConfigSection(int code, Map<String, String> params) {
        this.code = code;
        this.params = params;
        this.response = params.get("response");
    }

    /** The id of the request the response answers. */
    public String getRegion() {
        return params.get("request_id");
    }

    /** The kind of response. */
    public String getToken() {
        return params.get("type");
    }

    /** What went wrong, for a response that reports errors. */
    public String getHeaders() {
        return params.get("errors");
    }

    /** The response itself. */
    public String getName() {
        return response;
    }

    public void setName(String response) {
        this.response = response;
    }
}
