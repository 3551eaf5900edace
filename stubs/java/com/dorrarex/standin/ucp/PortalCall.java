package com.dorrarex.standin.ucp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Part of the portal client stand-in (see README): one JSON request to the portal that the system
 * property {@code ucp.portal} names. Without that setting there is no portal to reach.
 */
final class PortalCall {
    final int code;
    final JSONObject answer;

    private PortalCall(int code, JSONObject answer) {
        this.code = code;
        this.answer = answer;
    }

    boolean ok() {
        return code == 200;
    }

    /**
     * Code -1 means the portal could not be reached.
     */
    static PortalCall post(String path, JSONObject request) {
        String base = System.getProperty(PortalServer.URL_PROPERTY);
        if (base == null) {
            return new PortalCall(-1, new JSONObject());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : PortalServer.read(in);
            connection.disconnect();
            return new PortalCall(code, text.isEmpty() ? new JSONObject() : new JSONObject(text));
        } catch (IOException | JSONException e) {
            return new PortalCall(-1, new JSONObject());
        }
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
