package com.dorrarex.standin.ipm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in (see README) for the in-product message server, on loopback. Each folder under its
 * contents folder (stubs/ipm/contents, or the one given) is one content, handed out as a zip
 * archive of the folder. POST / takes the device's request and answers the list the app's client
 * reads: "interval SECONDS", then "content ID ADDRESS SHA-256" a content, then a CR LF ";:" line
 * with the list's SHA256withRSA signature (Base64) by the signature stand-in's private key
 * (stubs/updater/update-key, or the file the system property {@code ipm.key} names).
 * GET /content/ID.zip answers the archive. A test starts it; it sets the system property
 * {@code ipm.server} to its address.
 */
public final class MessageServer {
    public static final String URL_PROPERTY = "ipm.server";

    private final File contents;
    private final long intervalSeconds;
    private final Map<String, byte[]> archives = new LinkedHashMap<>();
    private volatile String lastRequest;
    private HttpServer server;

    public MessageServer() {
        this(new File("stubs/ipm/contents"), 10800);
    }

    public MessageServer(File contents, long intervalSeconds) {
        this.contents = contents;
        this.intervalSeconds = intervalSeconds;
    }

    public synchronized String start() throws IOException {
        File[] folders = contents.listFiles(File::isDirectory);
        if (folders != null) {
            java.util.Arrays.sort(folders);
            for (File folder : folders) {
                archives.put(folder.getName(), zip(folder));
            }
        }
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

    /** The body of the last request the device sent, or null. */
    public String getLastRequest() {
        return lastRequest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/")) {
                lastRequest = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                body = signedList();
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/content/") && path.endsWith(".zip")) {
                body = archives.get(path.substring("/content/".length(), path.length() - ".zip".length()));
            } else {
                body = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] signedList() throws IOException {
        StringBuilder list = new StringBuilder("interval ").append(intervalSeconds).append('\n');
        for (Map.Entry<String, byte[]> archive : archives.entrySet()) {
            list.append("content ").append(archive.getKey()).append(" content/").append(archive.getKey())
                    .append(".zip ").append(sha256(archive.getValue())).append('\n');
        }
        try {
            File keyFile = new File(System.getProperty("ipm.key", "stubs/updater/update-key"));
            byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(keyFile.toPath()));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            byte[] text = list.toString().getBytes(StandardCharsets.UTF_8);
            signature.update(text);
            return (list + "\r\n;:" + Base64.getEncoder().encodeToString(signature.sign())).getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            add(out, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                add(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    private static String sha256(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
