package com.evvania.privacyprotection;

import app.core.PrivacyProtectionEvent;

/**
 * Privacy protection events on the event bus: switched on or off, and the hidden contacts changed
 * (with their count). newEvent makes the event, with the payload its type carries.
 */
public enum PrivacyProtectionEventType {
    Enabled,
    Disabled,
    ContactsChanged;

    public PrivacyProtectionEvent newEvent() {
        return new PrivacyProtectionEvent(this, null);
    }

    public PrivacyProtectionEvent newEvent(Object param) {
        return new PrivacyProtectionEvent(this, param);
    }
}
