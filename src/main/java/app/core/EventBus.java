/*
 * Contract for subscribing handlers by event class, removing them, and publishing events to them.
 */
package app.core;

public interface EventBus {
    <E extends BusEvent> void subscribe(Class<? extends E> cls, EventHandler<E> eventHandler);

    void unsubscribe(EventHandler eventHandler);

    void publish(BusEvent busEvent);
}
