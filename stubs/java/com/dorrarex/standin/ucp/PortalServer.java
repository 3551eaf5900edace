package com.dorrarex.standin.ucp;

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
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see README) for the web portal, which cannot be had: a plain account service on
 * loopback. It keeps accounts in memory, creates them and signs them in, and holds no licence and
 * no activation code for any account; a store purchase reported to it is refused. Requests and
 * answers are JSON:
 * <ul>
 * <li>POST /account/create {login, password}: 200, 400 {error: "bad-email"} or 409 {error: "exists"};</li>
 * <li>POST /account/signin {login, password}: 200 {licenseExists, expires} or 401 {error: "credentials"};</li>
 * <li>POST /account/status {login}: 200 {licenseExists, expires};</li>
 * <li>POST /account/codes {login}: 200 {codes: []};</li>
 * <li>POST /account/remind {login}: 200 (the password is mailed) or 404 {error: "no-account"};</li>
 * <li>POST /licence, POST /status {login, ...}: 200, the last one is kept per account;</li>
 * <li>POST /purchase: 403 {error: "refused"}.</li>
 * <li>POST /commands {login}: 200 {commands: [{id, type, message}]}, the anti-theft commands the owner
 * gave the account ({@link #addCommand}), each handed out once;</li>
 * <li>POST /command/result {login, result: {id, result, ...}}: 200, kept under the command's id
 * ({@link #commandResult}).</li>
 * </ul>
 * Start it with {@link #start()}; the system property {@code ucp.portal} given by {@link #url()}
 * points the app's portal client at it.
 */
public final class PortalServer {
    public static final String URL_PROPERTY = "ucp.portal";

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JSONObject> published = new HashMap<>();
    private final Map<String, JSONArray> commands = new HashMap<>();
    private final Map<String, JSONObject> commandResults = new HashMap<>();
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

    /** What the app last published to the given path for the account, or null. */
    public synchronized JSONObject published(String path, String login) {
        return published.get(path + " " + login);
    }

    /**
     * The owner gives the account's device a command on the portal: type wipe (the owner's data),
     * reset (the whole device), alarm (with a message), locate, mugshot, update (the databases),
     * privacy-on, privacy-off, protection-on or protection-off (the real-time protection).
     */
    public synchronized void addCommand(String login, String id, String type, String message) throws JSONException {
        if (!commands.containsKey(login)) {
            commands.put(login, new JSONArray());
        }
        commands.get(login).put(new JSONObject().put("id", id).put("type", type).put("message", message));
    }

    /** What the device answered to the command: {id, result: done, error (with error) or position}, or null. */
    public synchronized JSONObject commandResult(String id) {
        return commandResults.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            String login = request.optString("login", "");
            synchronized (this) {
                switch (path) {
                    case "/account/create":
                        if (login.indexOf('@') < 1) {
                            code = 400;
                            answer.put("error", "bad-email");
                        } else if (passwords.containsKey(login)) {
                            code = 409;
                            answer.put("error", "exists");
                        } else {
                            passwords.put(login, request.getString("password"));
                            code = 200;
                        }
                        break;
                    case "/account/signin":
                        if (request.optString("password").equals(passwords.get(login))) {
                            code = 200;
                            putLicence(answer);
                        } else {
                            code = 401;
                            answer.put("error", "credentials");
                        }
                        break;
                    case "/account/status":
                        code = passwords.containsKey(login) ? 200 : 401;
                        putLicence(answer);
                        break;
                    case "/account/remind":
                        code = passwords.containsKey(login) ? 200 : 404;
                        if (code == 404) {
                            answer.put("error", "no-account");
                        }
                        break;
                    case "/account/codes":
                        code = passwords.containsKey(login) ? 200 : 401;
                        answer.put("codes", new JSONArray());
                        break;
                    case "/licence":
                    case "/status":
                        code = passwords.containsKey(login) ? 200 : 401;
                        if (code == 200) {
                            published.put(path + " " + login, request);
                        }
                        break;
                    case "/commands":
                        code = passwords.containsKey(login) ? 200 : 401;
                        JSONArray given = commands.remove(login);
                        answer.put("commands", given == null ? new JSONArray() : given);
                        break;
                    case "/command/result":
                        code = passwords.containsKey(login) ? 200 : 401;
                        if (code == 200) {
                            JSONObject result = request.getJSONObject("result");
                            commandResults.put(result.getString("id"), result);
                        }
                        break;
                    case "/purchase":
                        code = 403;
                        answer.put("error", "refused");
                        break;
                    default:
                        code = 404;
                        break;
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

    /** The portal holds no licence for any account. */
    private static void putLicence(JSONObject answer) throws JSONException {
        answer.put("licenseExists", false);
        answer.put("expires", 0L);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
