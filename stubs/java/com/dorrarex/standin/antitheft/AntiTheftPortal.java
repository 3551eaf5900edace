package com.dorrarex.standin.antitheft;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (see README) for the anti-theft web portal, which cannot be had: a loopback server
 * speaking the protocol of CommandManager. Each request is a JSON object posted to /name, with the
 * device id under "device"; each answer carries "result" (0 or the portal's error code).
 * <ul>
 * <li>/commands: the device's commands not acknowledged yet, as {id, name}, and its account status;</li>
 * <li>/acknowledge {ids}: those commands are handed out no more;</li>
 * <li>/result, /statuses: kept under the request's "requestId", the last statuses per device;</li>
 * <li>/unregister: the device is forgotten.</li>
 * </ul>
 * The owner's side is {@link #addCommand}; {@link #setError} makes every answer carry an error code
 * and {@link #setMaintenance} answers HTTP 503 with the maintenance text. Start it with
 * {@link #start()}; the system property {@code antitheft.portal} holds its address.
 */
public final class AntiTheftPortal {
    public static final String URL_PROPERTY = "antitheft.portal";
    /** The text of a 503 answer while the portal is under maintenance. */
    public static final String MAINTENANCE = "maintenance";

    private final Map<String, Map<String, String>> pending = new HashMap<>();
    private final Map<String, JSONObject> results = new LinkedHashMap<>();
    private final Map<String, JSONObject> statuses = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int error;
    private boolean maintenance;
    private HttpServer server;

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(URL_PROPERTY, url());
        return url();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(URL_PROPERTY);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The owner gives the device a command on the portal. */
    public synchronized void addCommand(String device, String commandId, String name) {
        Map<String, String> commands = pending.get(device);
        if (commands == null) {
            commands = new LinkedHashMap<>();
            pending.put(device, commands);
        }
        commands.put(commandId, name);
    }

    public synchronized void setError(int error) {
        this.error = error;
    }

    public synchronized void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /** The result the device sent for a command, or null. */
    public synchronized JSONObject getResult(String commandId) {
        return results.get(commandId);
    }

    public synchronized JSONObject getStatuses(String device) {
        return statuses.get(device);
    }

    /** The names of the requests received, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        requests.add(name);
        if (maintenance) {
            send(exchange, 503, MAINTENANCE);
            return;
        }
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String device = request.getString("device");
            JSONObject answer = new JSONObject();
            answer.put("result", error);
            if (error == 0) {
                answer(name, device, request, answer);
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 400, e.getMessage());
        }
    }

    private void answer(String name, String device, JSONObject request, JSONObject answer) throws JSONException {
        Map<String, String> commands = pending.get(device);
        switch (name) {
            case "commands":
                JSONArray list = new JSONArray();
                if (commands != null) {
                    for (Map.Entry<String, String> command : commands.entrySet()) {
                        list.put(new JSONObject().put("id", command.getKey()).put("name", command.getValue()));
                    }
                }
                answer.put("commands", list);
                break;
            case "acknowledge":
                JSONArray ids = request.getJSONArray("ids");
                for (int i = 0; commands != null && i < ids.length(); i++) {
                    commands.remove(ids.getString(i));
                }
                break;
            case "result":
                results.put(request.getString("requestId"), request);
                break;
            case "statuses":
                statuses.put(device, request);
                break;
            case "unregister":
                pending.remove(device);
                statuses.remove(device);
                break;
            default:
                answer.put("result", 404);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
