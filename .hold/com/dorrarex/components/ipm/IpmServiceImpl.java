package com.dorrarex.components.ipm;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
 * (fetch every content again) and "content ID ADDRESS", one a content; an address without a
 * scheme is taken relative to the server. A content is a zip archive; the server sends its
 * signature in the header X-Signature (Base64), which the opened session verifies against the
 * fetched archive.
 */
public class IpmServiceImpl implements ContentReferenceSource {
    private static final String SERVER_PROPERTY = "ipm.server";

    protected final Context context;
    protected final SettingsHolder settingsHolder;
    protected final SessionOpener sessionOpener;
    protected final ResultCallback resultCallback;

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
            String body = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
            List<ContentReference> references = new ArrayList<ContentReference>();
            long interval = 0;
            boolean reload = false;
            for (String line : body.split("\n")) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && parts[0].equals("interval")) {
                    interval = Long.parseLong(parts[1]) * 1000L;
                } else if (parts.length == 1 && parts[0].equals("reload")) {
                    reload = true;
                } else if (parts.length == 3 && parts[0].equals("content")) {
                    references.add(new ContentReference(parts[1], new URL(new URL(server), parts[2]).toString()));
                }
            }
            return new Response(references.toArray(new ContentReference[references.size()]), interval, reload);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches each content without a folder into its cache folder, and unpacks it there once its
     * signature is verified. A content whose signature fails keeps no folder.
     */
    protected void cacheReferences(ContentReference[] references) throws IOException {
        ResourceStore verifier = null;
        try {
            for (ContentReference reference : references) {
                if (reference.getContentPath() != null) {
                    continue;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(reference.getUrl()).openConnection();
                byte[] archive;
                String signature;
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("content " + reference.getId() + " answered " + connection.getResponseCode());
                    }
                    signature = connection.getHeaderField("X-Signature");
                    archive = readAll(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
                File folder = StorageDirs.getCacheFile(this.context, reference.getId());
                folder.mkdirs();
                File zip = new File(folder, reference.getId() + ".zip");
                FileOutputStream out = new FileOutputStream(zip);
                try {
                    out.write(archive);
                } finally {
                    out.close();
                }
                if (verifier == null) {
                    verifier = this.sessionOpener.open();
                }
                if (signature == null || !verifier.put(zip.getAbsolutePath(), Base64.decode(signature, Base64.NO_WRAP))) {
                    zip.delete();
                    folder.delete();
                    continue;
                }
                InputStream in = new FileInputStream(zip);
                try {
                    ZipUtils.unzip(in, folder);
                } finally {
                    in.close();
                }
                zip.delete();
                reference.setContentPath(folder.getAbsolutePath());
            }
        } finally {
            if (verifier != null) {
                verifier.close();
            }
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
