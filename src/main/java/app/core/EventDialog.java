package app.core;

/**
 * The state a dialog's button listeners report on the event bus.
 */
final class EventDialog {
    private EventDialog() {
    }

    /** What the buttons report: the dialog's id and the data of each button. */
    static final class DialogEntryState {
        String dialogId;
        Object positiveData;
        Object negativeData;
    }
}
