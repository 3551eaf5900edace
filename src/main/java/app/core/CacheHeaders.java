package app.core;

import java.util.Map;

/**
 * Reads the cache headers of a response.
 */
final class CacheHeaders {
    private CacheHeaders() {
    }

    /**
     * Returns null when Cache-Control forbids keeping the response (no-store or no-cache).
     */
    static Cache.Entry parse(ParseSettings response) {
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("Cache-Control".equalsIgnoreCase(header.getKey()) && header.getValue() != null
                        && (header.getValue().contains("no-store") || header.getValue().contains("no-cache"))) {
                    return null;
                }
            }
        }
        return new Cache.Entry(response.data, response.headers);
    }
}
