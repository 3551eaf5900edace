package com.evvania.standin.licensing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see README) for the activation and licence server, which cannot be had. It listens on
 * loopback and refuses every request: HTTP 403 with a text body, which the app's activation
 * clients take as a failed activation. It keeps the bodies it was sent, so a test can see what the
 * app asked for. {@link #start()} sets the system property {@code activation.server} to its address.
 */
public final class ActivationServer {
    public static final String URL_PROPERTY = "activation.server";

    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::refuse);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(URL_PROPERTY);
    }

    /** The request bodies received so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void refuse(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            synchronized (this) {
                requests.add(new String(body, StandardCharsets.UTF_8));
            }
        }
        byte[] answer = "activation refused".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(403, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
