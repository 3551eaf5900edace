package com.dorrarex.components.ipm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ContentReferenceSource;
import app.core.ResourceStore;
import app.core.ResultCallback;
import app.core.ScanSettings2;
import app.core.SessionOpener;
import app.core.SettingsHolder;
import app.core.StorageDirs;
import app.core.ZipUtils;

/**
 * The client of the message server. It sends the device's request, reads the list of contents
 * the device should hold, and fetches and unpacks each content it does not hold yet, once the
 * content's signature is verified. The system property {@code ipm.server} holds the server's
 * address; without it there is no server to ask.
 *
 * The server answers with lines: "interval SECONDS" (until the next synchronization), "reload"
 * (fetch every content again) and "content ID ADDRESS SHA-256", one a content; an address without
 * a scheme is taken relative to the server. The list ends with a CR LF ";:" line and its
 * signature, which the opened session verifies before anything is taken from it. A content is a
 * zip archive, taken only when its SHA-256 is the one the signed list gives.
 */
public class IpmServiceImpl implements ContentReferenceSource {
    private static final String SERVER_PROPERTY = "ipm.server";

    protected final Context context;
    protected final SettingsHolder settingsHolder;
    protected final SessionOpener sessionOpener;
    protected final ResultCallback resultCallback;
    /** The SHA-256 the last signed list gave each content, by id. */
    private final Map<String, String> hashes = new HashMap<String, String>();

    public IpmServiceImpl(Context context, SettingsHolder settingsHolder, SessionOpener sessionOpener, ResultCallback resultCallback) {
        this.context = context;
        this.settingsHolder = settingsHolder;
        this.sessionOpener = sessionOpener;
        this.resultCallback = resultCallback;
    }

    /**
     * Asks the server, keeps the time of this synchronization and the interval it gives, and
     * returns the contents with those fetched that were not held. Null when there is no answer.
     */
    @Override
    public ContentReference[] resolveReferences(Request request) throws IOException {
        Response response = getMaterial(request, 0);
        if (response == null) {
            return null;
        }
        ScanSettings2 settings = this.settingsHolder.getSettings();
        settings.setLastRun(System.currentTimeMillis());
        settings.setTimeout(response.getNextSyncInterval() / 1000L);
        this.settingsHolder.setSettings(settings);
        ContentReference[] references = response.getReferences();
        if (response.isReload()) {
            for (ContentReference reference : references) {
                reference.setContentPath(null);
            }
        }
        cacheReferences(references);
        return references;
    }

    /**
     * Sends the request to the server and reads its answer; null without a server.
     */
    protected Response getMaterial(Request request, int attempt) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("message server answered " + connection.getResponseCode());
            }
            byte[] signed = readAll(connection.getInputStream());
            ResourceStore verifier = this.sessionOpener.open();
            try {
                if (!verifier.put(server, signed)) {
                    throw new IOException("the message server's list is not signed");
                }
            } finally {
                verifier.close();
            }
            String body = new String(signed, StandardCharsets.UTF_8);
            body = body.substring(0, body.indexOf("\r\n;:"));
            List<ContentReference> references = new ArrayList<ContentReference>();
            long interval = 0;
            boolean reload = false;
            for (String line : body.split("\n")) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && parts[0].equals("interval")) {
                    interval = Long.parseLong(parts[1]) * 1000L;
                } else if (parts.length == 1 && parts[0].equals("reload")) {
                    reload = true;
                } else if (parts.length == 4 && parts[0].equals("content")) {
                    ContentReference reference = new ContentReference(parts[1], new URL(new URL(server), parts[2]).toString());
                    this.hashes.put(reference.getId(), parts[3].toLowerCase());
                    references.add(reference);
                }
            }
            return new Response(references.toArray(new ContentReference[references.size()]), interval, reload);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches each content without a folder into its cache folder and unpacks it there, once its
     * SHA-256 is the one the signed list gave. A content that does not match keeps no folder.
     */
    protected void cacheReferences(ContentReference[] references) throws IOException {
        for (ContentReference reference : references) {
            if (reference.getContentPath() != null) {
                continue;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(reference.getUrl()).openConnection();
            byte[] archive;
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("content " + reference.getId() + " answered " + connection.getResponseCode());
                }
                archive = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
            if (!sha256(archive).equals(this.hashes.get(reference.getId()))) {
                continue;
            }
            File folder = StorageDirs.getCacheFile(this.context, reference.getId());
            folder.mkdirs();
            InputStream in = new ByteArrayInputStream(archive);
            try {
                ZipUtils.unzip(in, folder);
            } finally {
                in.close();
            }
            reference.setContentPath(folder.getAbsolutePath());
        }
    }

    private static String sha256(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
