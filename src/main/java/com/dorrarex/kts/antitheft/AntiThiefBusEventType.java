package com.dorrarex.kts.antitheft;

import app.core.AntiThiefCommand;

/**
 * Anti-theft events published on the event bus; CommandEnabled and CommandDisabled carry the
 * KisAtCommandType that changed.
 */
public enum AntiThiefBusEventType {
    AntiThiefEnabled,
    AccountValidated,
    AccountNotValidated,
    AccountExpired,
    InvalidRegistrationData,
    CommandEnabled,
    CommandDisabled,
    AtCommandStatusesChanged;

    public AntiThiefCommand newEvent() {
        return new AntiThiefCommand(this, null);
    }

    public AntiThiefCommand newEvent(Object value) {
        return new AntiThiefCommand(this, value);
    }
}
