package com.evvania.antispam;

import app.core.AntispamEvent;

/**
 * Anti-spam events on the event bus: the filter mode changed, or one of the lists changed; the
 * value is the new mode or the list's new size.
 */
public enum AntispamEventType {
    ModeChanged,
    BlackListChanged,
    WhiteListChanged;

    public AntispamEvent newEvent(int value) {
        return new AntispamEvent(this, value);
    }
}
