package com.evvania.kmsshared.reports;

import com.evvania.kmsshared.KMSApplication;

import java.io.Serializable;

import app.core.EventStringIds;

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

    /**
     * The event's details as the reports show them: the details text of its id, filled with its
     * parameters; null for an id that has no details text.
     */
    public String getDetails() {
        String[] args = new String[details == null ? 0 : details.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = param(i);
        }
        return getDetailsForEvent(id, args);
    }

    /** The details text of the event id filled with the arguments, null when the id has none. */
    public static String getDetailsForEvent(int id, String[] args) {
        int resId = EventStringIds.getDetailResId(id);
        return resId == 0 ? null : KMSApplication.getContext().getString(resId, (Object[]) args);
    }
}
