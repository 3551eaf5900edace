package app.core;

/**
 * Only groups EventCallback, which receives each Event3 through onEvent.
 */
public interface EventSource2 {
    interface EventCallback {
        void onEvent(Event3 event3);
    }
}
