package app.core;

import java.util.Map;

/**
 * Fields are final, but the byte array and header map are kept as passed, not copied.
 */
public class ParseSettings {
    public final byte[] data;
    public final int statusCode;
    public final long durationMs;
    public final Map<String, String> headers;
    public final boolean cached;

    /**
     * Shorthand for an uncached result with status 200 and zero duration.
     */
    public ParseSettings(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }

    public ParseSettings(int statusCode, byte[] data, Map<String, String> headers, boolean cached, long durationMs) {
        super();
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.cached = cached;
        this.durationMs = durationMs;
    }
}
