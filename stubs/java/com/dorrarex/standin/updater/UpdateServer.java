package com.dorrarex.standin.updater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in (see README) for the update server, which cannot be had: a loopback HTTP server that
 * answers GET with the file of its folder at the request's path (stubs/updater/server, or the
 * folder the system property {@code updater.files} names), 404 for any other. The folder holds the
 * index files under index/ (XML, then a CR LF ";:" line and the index's signature) and the
 * database files they name. Start it with {@link #start()}; the system property
 * {@code updater.server} that it sets is the update server the app's updater asks.
 * <p>
 * {@code main(folder, privateKeyFile)} re-signs a folder after its files changed: in each index it
 * writes the hashes of the database files into the Registry element's Body and signs the index
 * with the stand-in's private key (stubs/updater/update-key).
 */
public final class UpdateServer {
    public static final String URL_PROPERTY = "updater.server";

    private final File root;
    private HttpServer server;

    public UpdateServer() {
        this(new File(System.getProperty("updater.files", "stubs/updater/server")));
    }

    public UpdateServer(File root) {
        this.root = root;
    }

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                    || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(args[1]).toPath()));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        File indexes = new File(folder, "index");
        StringBuilder registry = new StringBuilder();
        for (File file : files(folder)) {
            if (!file.getParentFile().equals(indexes)) {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
                registry.append(SignatureCheckerStandIn.hex(hash)).append(' ')
                        .append(folder.toPath().relativize(file.toPath())).append('\n');
            }
        }
        String body = Base64.getEncoder().encodeToString(registry.toString().getBytes(StandardCharsets.UTF_8));
        for (File index : indexes.listFiles()) {
            String text = new String(Files.readAllBytes(index.toPath()), StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n;:");
            String xml = end < 0 ? text : text.substring(0, end);
            Matcher registryBody = Pattern.compile("(<Registry\\b[^>]*\\bBody=\")[^\"]*(\")").matcher(xml);
            xml = registryBody.replaceAll("$1" + body + "$2");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(xml.getBytes(StandardCharsets.ISO_8859_1));
            String signed = xml + "\r\n;:" + Base64.getEncoder().encodeToString(signature.sign()) + "\r\n";
            Files.write(index.toPath(), signed.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static List<File> files(File dir) {
        List<File> out = new ArrayList<>();
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                out.addAll(files(file));
            } else {
                out.add(file);
            }
        }
        return out;
    }
}
