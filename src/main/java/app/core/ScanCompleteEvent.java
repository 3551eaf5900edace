package app.core;

/**
 * Bus event of a finished scan; the main menu refreshes its buttons when one arrives.
 */
public interface ScanCompleteEvent extends BusEvent {
}
