package com.evvania.kmsshared.reports;

import java.io.Serializable;

/**
 * One entry of the report log: its event id, the time it was added and its details.
 */
public final class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final long time;
    private final Serializable[] details;

    Event(int id, long time, Serializable[] details) {
        this.id = id;
        this.time = time;
        this.details = details;
    }

    public int getID() {
        return id;
    }

    public long getTime() {
        return time;
    }

    /**
     * The detail at the index as text, or null when there is none.
     */
    public String param(int index) {
        Object detail = paramObject(index);
        return detail == null ? null : detail.toString();
    }

    public Object paramObject(int index) {
        return details != null && index >= 0 && index < details.length ? details[index] : null;
    }
}
