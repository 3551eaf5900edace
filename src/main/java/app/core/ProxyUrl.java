package app.core;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * A URL as the web filter and the local proxy see it: a browser's address, a proxy request's
 * target or an SMS link. Text without a scheme is taken as an http address.
 */
public final class ProxyUrl {
    /** The scheme types, by their index here; 0 is any other scheme. */
    private static final String[] SCHEMES = {"", "http", "https", "ftp", "ftps", "file"};
    private static final int FILE = 5;

    private final String text;
    private final int schemeType;
    private final String host;
    private final int port;
    private final String path;
    private final String target;

    public ProxyUrl(String url) throws URISyntaxException, MalformedURLException {
        URI uri = new URI(UrlUtils.addHttpIfMissing(url.trim()));
        String scheme = uri.getScheme().toLowerCase(Locale.US);
        int type = 0;
        for (int i = 1; i < SCHEMES.length; i++) {
            if (SCHEMES[i].equals(scheme)) {
                type = i;
            }
        }
        this.schemeType = type;
        this.path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
        if (type == FILE) {
            this.host = "";
            this.port = -1;
            this.target = uri.getPath();
        } else {
            URL parsed = uri.toURL();
            if (parsed.getHost() == null || parsed.getHost().length() == 0) {
                throw new MalformedURLException(url);
            }
            this.host = parsed.getHost();
            this.port = parsed.getPort() != -1 ? parsed.getPort() : parsed.getDefaultPort();
            this.target = parsed.toString();
        }
        this.text = uri.toString();
    }

    /** The index of the scheme in SCHEMES: 1 http, 2 https, 3 ftp, 4 ftps, 5 file, 0 any other. */
    public int getSchemeType() {
        return schemeType;
    }

    public String getHost() {
        return host;
    }

    /** The port given, or the scheme's default one. */
    public int getPort() {
        return port;
    }

    /** The path, "/" when the URL has none. */
    public String getPath() {
        return path;
    }

    /** What the URL points at: the whole URL, or for a file URL the file's path. */
    public String getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return text;
    }
}
