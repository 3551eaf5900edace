package app.core;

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
}
