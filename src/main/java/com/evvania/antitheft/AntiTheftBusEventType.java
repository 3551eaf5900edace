package com.evvania.antitheft;

import app.core.AntiTheftBusEvent;

/**
 * Anti-theft settings events of the screens.
 */
public enum AntiTheftBusEventType {
    AntiTheftSimWatchInfoChanged;

    public AntiTheftBusEvent newEvent() {
        return new AntiTheftBusEvent(this, null);
    }
}
