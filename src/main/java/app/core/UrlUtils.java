package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL text helpers for the URL, DNS and certificate checks.
 */
public final class UrlUtils {
    private static final String SCHEME_DELIMITER = "://";

    private UrlUtils() {
    }

    /**
     * A URL without a scheme is taken as an http URL: "example.com/a" gives "http://example.com/a".
     */
    public static String addHttpIfMissing(String url) {
        return url.contains(SCHEME_DELIMITER) ? url : "http://" + url;
    }

    /**
     * Parses the URL, taking one without a scheme as http.
     *
     * @throws MalformedURLException when the text is no URL or names no host
     */
    public static URL toValidatedUrl(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException();
        }
        URL parsed = new URL(addHttpIfMissing(url.trim()));
        if (parsed.getHost() == null || parsed.getHost().length() == 0) {
            throw new MalformedURLException(url);
        }
        return parsed;
    }

    /**
     * Writes what the stream holds into the file (through the given buffer, or one of its own
     * when none is given). False when the file cannot be written; a failed read throws.
     */
    public static boolean downloadToFile(InputStream in, File file, byte[] buffer) throws IOException {
        byte[] chunk = buffer != null ? buffer : new byte[8192];
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            return false;
        }
        try {
            int read;
            while ((read = in.read(chunk)) != -1) {
                try {
                    out.write(chunk, 0, read);
                } catch (IOException e) {
                    return false;
                }
            }
            return true;
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
                // the bytes already written stay
            }
        }
    }
}
