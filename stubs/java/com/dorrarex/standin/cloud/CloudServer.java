package com.dorrarex.standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see README) for the cloud reputation and statistics servers, which cannot be had: one
 * plain service on loopback. It answers reputation requests from the lists it holds and records
 * every statistics record it receives. Requests and answers are JSON:
 * <ul>
 * <li>POST /file {hash}: {verdict} for a file by its MD5 or SHA-256 (hex);</li>
 * <li>POST /url {url}: {verdict, category};</li>
 * <li>POST /app {package}: {verdict, category};</li>
 * <li>POST /info {}: {mobileThreats}, the number of files the lists hold as untrusted;</li>
 * <li>POST /statistics/KIND {record}: 200, the record is kept under KIND.</li>
 * </ul>
 * An entry not in the lists gets verdict "Unknown" and no category. The lists come from the data
 * file stubs/cloud/reputation.txt (or the file the system property "cloud.reputation" names), one
 * "kind TAB key TAB verdict [TAB category]" a line, kind being file, url or app; "#" starts a
 * comment. Start it with {@link #start()}; the system property {@code cloud.server} that it sets
 * points the app's cloud client at it.
 */
public final class CloudServer {
    public static final String URL_PROPERTY = "cloud.server";

    private final Map<String, JSONObject> entries = new HashMap<>();
    private final Map<String, JSONArray> statistics = new HashMap<>();
    private HttpServer server;

    public CloudServer() throws IOException {
        File data = new File(System.getProperty("cloud.reputation", "stubs/cloud/reputation.txt"));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    add(line);
                }
            }
        }
    }

    /**
     * Adds one entry, written as a line of the data file.
     */
    public synchronized void add(String line) {
        String[] f = line.split("\t");
        try {
            JSONObject entry = new JSONObject().put("verdict", f[2]);
            if (f.length > 3) {
                entry.put("category", f[3]);
            }
            entries.put(f[0] + " " + f[1], entry);
        } catch (JSONException e) {
            throw new IllegalArgumentException(line, e);
        }
    }

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(URL_PROPERTY, url());
        return url();
    }

    /** Stops the server; a request it is still answering may end first, outside the lock it takes. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
        System.clearProperty(URL_PROPERTY);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The statistics records received under the kind, oldest first. */
    public synchronized JSONArray statistics(String kind) {
        JSONArray records = statistics.get(kind);
        return records != null ? records : new JSONArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/statistics/")) {
                    String kind = path.substring("/statistics/".length());
                    if (!statistics.containsKey(kind)) {
                        statistics.put(kind, new JSONArray());
                    }
                    statistics.get(kind).put(request);
                } else if (path.equals("/info")) {
                    int threats = 0;
                    for (Map.Entry<String, JSONObject> e : entries.entrySet()) {
                        if (e.getKey().startsWith("file ") && "Untrusted".equals(e.getValue().optString("verdict"))) {
                            threats++;
                        }
                    }
                    answer.put("mobileThreats", threats);
                } else if (path.equals("/file") || path.equals("/url") || path.equals("/app")) {
                    String kind = path.substring(1);
                    String key = request.optString(kind.equals("file") ? "hash" : kind.equals("app") ? "package" : "url");
                    JSONObject entry = entries.get(kind + " " + (kind.equals("file") ? key.toLowerCase() : key));
                    answer = entry != null ? new JSONObject(entry.toString()) : new JSONObject().put("verdict", "Unknown");
                } else {
                    code = 404;
                }
            }
        } catch (JSONException e) {
            code = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
