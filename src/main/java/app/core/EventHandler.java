/*
 * Callback the bus invokes with each published event whose class matches its subscription.
 */
package app.core;

public interface EventHandler<T extends BusEvent> {
    void handle(T event);
}
