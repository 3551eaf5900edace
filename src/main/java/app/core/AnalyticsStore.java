package app.core;

/**
 * A stopwatch of the analytics code: the time it was last started, by its clock, and whether a
 * given span has passed since then. One never started counts as elapsed.
 */
public class AnalyticsStore {
    private final DataBridgeImpl clock;
    private long startedAt;

    public AnalyticsStore(DataBridgeImpl clock) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
    }

    public AnalyticsStore(DataBridgeImpl clock, long startedAt) {
        this(clock);
        this.startedAt = startedAt;
    }

    public void start() {
        this.startedAt = this.clock.now();
    }

    public void clear() {
        this.startedAt = 0;
    }

    public boolean hasElapsed(long millis) {
        return this.startedAt == 0 || this.clock.now() - this.startedAt > millis;
    }
}
