package app.core;

/**
 * The state a dialog fragment's neutral-button listener reports on the event bus.
 */
final class EventDialogFragment {
    private EventDialogFragment() {
    }

    /** The entry the neutral button reports: its name and value. */
    static final class DialogEntryState {
        String entryName;
        Object entryValue;
    }
}
