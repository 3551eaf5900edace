package com.dorrarex.standin.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in (see README) for the ad server, which is not rebuilt: a plain ad server on loopback.
 * GET /ad answers every request with the one ad it holds, the HTML in its data file
 * (stubs/ads/banner.html, or the file the system property {@code ads.server.ad} names), in the form
 * the app's ad request service reads: the body is the ad's HTML. An empty data file means it has
 * no ad (empty body); other paths answer 404. {@link #start()} starts it; {@link #url()} is the
 * address to give the app's ad code under the flag {@code adServerUrl}.
 */
public final class AdServer {
    public static final String AD_PROPERTY = "ads.server.ad";

    private final File adFile;
    private HttpServer server;
    private int requests;

    public AdServer() {
        this(new File(System.getProperty(AD_PROPERTY, "stubs/ads/banner.html")));
    }

    public AdServer(File adFile) {
        this.adFile = adFile;
    }

    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address ad requests go to. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/ad";
    }

    /** How many ad requests came. */
    public synchronized int requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        int status = 404;
        if ("/ad".equals(exchange.getRequestURI().getPath())) {
            synchronized (this) {
                requests++;
            }
            body = Files.readAllBytes(adFile.toPath());
            status = 200;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
