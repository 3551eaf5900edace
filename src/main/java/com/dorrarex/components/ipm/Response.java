package com.dorrarex.components.ipm;

/**
 * The message server's answer: the contents the device should hold, how long until the next
 * synchronization, and whether the contents are to be fetched again.
 */
public class Response {
    private final ContentReference[] references;
    private final long nextSyncInterval;
    private final boolean reload;

    public Response(ContentReference[] references, long nextSyncInterval, boolean reload) {
        this.references = references;
        this.nextSyncInterval = nextSyncInterval;
        this.reload = reload;
    }

    public ContentReference[] getReferences() {
        return this.references;
    }

    /** Milliseconds. */
    public long getNextSyncInterval() {
        return this.nextSyncInterval;
    }

    public boolean isReload() {
        return this.reload;
    }
}
