package com.evvania.ucp;

import app.core.UcpEvent;

/**
 * Portal account events published on the event bus.
 */
public enum UcpEventType {
    Connected,
    Disconnected,
    Skipped;

    public UcpEvent newEvent() {
        return new UcpEvent(this, null);
    }
}
