package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers a screen subscribes to the bus while it is shown; unregisterAll takes every one of
 * them off again.
 */
public final class EventRegistry {
    private final EventBus eventBus;
    private final List<EventHandler> handlers = new ArrayList<>();

    public EventRegistry(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public synchronized <E extends BusEvent> void register(Class<? extends E> eventClass, EventHandler<E> handler) {
        this.eventBus.subscribe(eventClass, handler);
        this.handlers.add(handler);
    }

    public synchronized void unregisterAll() {
        for (EventHandler handler : this.handlers) {
            this.eventBus.unsubscribe(handler);
        }
        this.handlers.clear();
    }
}
