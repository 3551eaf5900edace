package com.evvania.wear;

import com.evvania.model.Data;

import java.io.Serializable;

/**
 * One event for the watch: what kind it is, its id, its level, an action or count, and optional
 * data. It travels to the watch Java-serialized.
 */
public class WearableEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum EventType {
        Common,
        Notification,
        CancelNotification
    }

    public enum Level {
        Info,
        Warning,
        Critical
    }

    private final EventType type;
    private final int id;
    private final Level level;
    private final int action;
    private final Data data;

    public WearableEvent(EventType type, int id, Level level, int action, Data data) {
        this.type = type;
        this.id = id;
        this.level = level;
        this.action = action;
        this.data = data;
    }
}
