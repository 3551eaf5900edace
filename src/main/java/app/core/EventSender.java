package app.core;

/**
 * A tracker's rate limit: a bucket of tokens (the analytics flags give its size and how many
 * tokens come back each second); each hit takes one, and a hit that finds none is not sent.
 */
public class EventSender {
    private final String name;
    private final long maxTokens;
    private final long millisPerToken;
    private final DataBridgeImpl clock;
    private double tokens;
    private long lastRefill;

    public EventSender(String name) {
        this(name, StringTable.longSetting1.get().longValue(),
                (long) (1000 / StringTable.floatSetting.get().floatValue()), DataBridgeImpl.getInstance());
    }

    EventSender(String name, long maxTokens, long millisPerToken, DataBridgeImpl clock) {
        this.name = name;
        this.maxTokens = maxTokens;
        this.millisPerToken = millisPerToken;
        this.clock = clock;
        this.tokens = maxTokens;
    }

    /** Takes a token if one is left; false when the tracker has sent too much lately. */
    public synchronized boolean isSent() {
        long now = this.clock.now();
        if (this.tokens < this.maxTokens) {
            double earned = (double) (now - this.lastRefill) / this.millisPerToken;
            if (earned > 0) {
                this.tokens = Math.min(this.maxTokens, this.tokens + earned);
            }
        }
        this.lastRefill = now;
        if (this.tokens >= 1) {
            this.tokens -= 1;
            return true;
        }
        android.util.Log.w("Analytics", "Excessive " + this.name + " detected; call ignored.");
        return false;
    }
}
