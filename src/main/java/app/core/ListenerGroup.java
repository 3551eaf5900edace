/*
 * Keeps the handlers subscribed through it on one EventBus so they can all be unsubscribed in one
 * call. The set holds each handler once, so unregisterAll unsubscribes each distinct handler a
 * single time and then empties the set.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public final class ListenerGroup {
    private final Set<EventHandler<?>> listeners = new HashSet<EventHandler<?>>();
    private final EventBus eventBus;

    public ListenerGroup(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public <E extends BusEvent> void register(final Class<? extends E> eventType, final EventHandler<E> handler) {
        eventBus.subscribe(eventType, handler);
        listeners.add(handler);
    }

    public void unregisterAll() {
        for (final EventHandler<?> handler : listeners) {
            eventBus.unsubscribe(handler);
        }
        listeners.clear();
    }
}
