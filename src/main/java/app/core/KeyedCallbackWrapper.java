package app.core;

/**
 * Tags a listener with an endpoint id. The same listener under two ids counts as two distinct
 * entries.
 */
final class KeyedCallbackWrapper implements PayloadEvents.PayloadListener {
    private final PayloadEvents.PayloadListener callback;
    private final String key;

    KeyedCallbackWrapper(String endpointId, PayloadEvents.PayloadListener listener) {
        // Both values are null-checked here, so equals and hashCode never meet null.
        this.key = (String) Preconditions.checkNotNull((Object) endpointId);
        this.callback = Preconditions.checkNotNull(listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyedCallbackWrapper)) {
            return false;
        }
        KeyedCallbackWrapper other = (KeyedCallbackWrapper) obj;
        return this.callback.equals(other.callback) && this.key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // Combines the key and callback hashes, matching the fields equals compares.
        return (this.key.hashCode() * 31) + this.callback.hashCode();
    }

    /**
     * Each event is forwarded unchanged. The key is not passed on.
     */
    @Override
    public void onProgress(Payload payload, int i, int id) {
        this.callback.onProgress(payload, i, id);
    }

    @Override
    public void onStart(Payload payload) {
        this.callback.onStart(payload);
    }

    @Override
    public void onItemChanged(Payload payload, int id, int length) {
        this.callback.onItemChanged(payload, id, length);
    }

    @Override
    public void onItemRemoved(Payload payload, int i, int i2) {
        this.callback.onItemRemoved(payload, i, i2);
    }
}
