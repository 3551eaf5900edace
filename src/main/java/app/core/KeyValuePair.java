package app.core;

/**
 * Immutable pair. HttpClientWrapper uses the key as URL and the value as body.
 */
final class KeyValuePair {
    private final String key;
    private final String value;

    KeyValuePair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
