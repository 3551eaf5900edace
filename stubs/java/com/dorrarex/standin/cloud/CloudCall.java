package com.dorrarex.standin.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see README) for the native cloud client library: requests to the cloud server that the
 * system property {@code cloud.server} names. Statistics records that cannot be sent are kept, in
 * order, and sent when the app tells the library that the network is back.
 */
public final class CloudCall {
    private static final List<String[]> pending = new ArrayList<>();

    private CloudCall() {
    }

    /**
     * One reputation or info request. Throws IOException when no server is set or it cannot be
     * reached.
     */
    public static JSONObject post(String path, JSONObject request) throws IOException {
        String base = System.getProperty(CloudServer.URL_PROPERTY);
        if (base == null) {
            throw new IOException("no cloud server set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("cloud answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(CloudServer.read(in));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends one statistics record of the kind, or keeps it for later when it cannot be sent now.
     * Records kept earlier go first, so the server gets them in the order they were made.
     */
    public static synchronized void report(String kind, JSONObject record) {
        pending.add(new String[]{kind, record.toString()});
        networkAvailable();
    }

    /**
     * Sends the kept records, oldest first, until one fails.
     */
    public static synchronized void networkAvailable() {
        while (!pending.isEmpty()) {
            String[] next = pending.get(0);
            try {
                post("/statistics/" + next[0], new JSONObject(next[1]));
            } catch (IOException | JSONException e) {
                return;
            }
            pending.remove(0);
        }
    }
}
