/*
 * Marker interface with no methods; the event buses route instances by their runtime class.
 */
package app.core;

public interface BusEvent {
}
