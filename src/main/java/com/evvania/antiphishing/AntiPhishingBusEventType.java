package com.evvania.antiphishing;

import app.core.AntiPhishingEvent;

/**
 * What the anti-phishing bus event tells: the protection mode was changed.
 */
public enum AntiPhishingBusEventType {
    AntiPhishingModeChanged;

    public AntiPhishingEvent newEvent() {
        return new AntiPhishingEvent(this);
    }
}
