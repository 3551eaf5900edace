package app.core;

import java.util.Map;

/**
 * Where the request queue keeps responses that may be cached, by cache key.
 */
public interface Cache {
    void put(String key, Entry entry);

    final class Entry {
        public final byte[] data;
        public final Map<String, String> headers;

        public Entry(byte[] data, Map<String, String> headers) {
            this.data = data;
            this.headers = headers;
        }
    }
}
