package app.core;

import com.evvania.licensing.LicenseEventType;

public final class LicenseStateEvent extends AbstractHolder<Integer, LicenseEventType> {

    public LicenseStateEvent(final LicenseEventType eventType, final Object source) {
        super(0, eventType, source);
    }

    /**
     * Call only for StateChanged events. The event data is cast to LicenseState2.
     */
    public LicenseState2 getLicenseData() {
        requireEqual(LicenseEventType.StateChanged);
        return (LicenseState2) tertiaryValue();
    }
}
