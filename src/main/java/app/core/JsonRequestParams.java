package app.core;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Named text parameters sent as one JSON object in a request body.
 */
public class JsonRequestParams {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final JSONObject params = new JSONObject();

    public void put(String name, String value) {
        try {
            this.params.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public RequestBody toJson() {
        return RequestBody.create(JSON, this.params.toString());
    }
}
