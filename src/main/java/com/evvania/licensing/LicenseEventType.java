package com.evvania.licensing;

import app.core.LicenseStateEvent;

/**
 * Licence events published on the event bus. StateChanged carries the new licence state.
 */
public enum LicenseEventType {
    StateChanged,
    LicenseExpiring,
    InformationValid,
    InformationExpired;

    public LicenseStateEvent newEvent() {
        return new LicenseStateEvent(this, null);
    }

    public LicenseStateEvent newEvent(Object data) {
        return new LicenseStateEvent(this, data);
    }
}
