/*
 * Synchronous event bus that keeps a set of handlers per event class. Unsubscribing removes a
 * handler from every set and drops sets that become empty. Publishing collects the matching
 * handlers under the lock, then calls them on the caller's thread outside it.
 */
package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventBusImpl implements EventBus {
    private final Map<Class<? extends BusEvent>, Set<EventHandler>> handlers = new HashMap<>();

    @Override
    public <E extends BusEvent> void subscribe(Class<? extends E> cls, EventHandler<E> eventHandler) {
        synchronized (this) {
            // Because handlers are kept in a set, a second subscription of the same handler to the
            // same class is ignored.
            Set<EventHandler> set = this.handlers.get(cls);
            if (set == null) {
                set = new HashSet<>(1);
                set.add(eventHandler);
                this.handlers.put(cls, set);
            } else {
                set.add(eventHandler);
            }
        }
    }

    @Override
    public void unsubscribe(EventHandler eventHandler) {
        synchronized (this) {
            Iterator<Class<? extends BusEvent>> it = this.handlers.keySet().iterator();
            while (it.hasNext()) {
                Set<EventHandler> set = this.handlers.get(it.next());
                removeHandler(set, eventHandler);
                if (set.isEmpty()) {
                    // Removing through the iterator keeps the key walk valid while empty sets are
                    // dropped.
                    it.remove();
                }
            }
        }
    }

    private void removeHandler(Set<EventHandler> set, EventHandler eventHandler) {
        Iterator<EventHandler> it = set.iterator();
        while (it.hasNext()) {
            if (it.next().equals(eventHandler)) {
                it.remove();
            }
        }
    }

    @Override
    public void publish(BusEvent busEvent) {
        Set<EventHandler> set = new HashSet<>();
        synchronized (this) {
            for (Class<? extends BusEvent> cls : this.handlers.keySet()) {
                // A handler subscribed to a superclass or interface of the event also receives it,
                // and collecting into one set means a handler matched by several classes runs
                // once.
                if (cls.isAssignableFrom(busEvent.getClass())) {
                    set.addAll(this.handlers.get(cls));
                }
            }
        }
        // Handlers run without the lock, so they may subscribe or unsubscribe; a handler that
        // throws stops the rest.
        for (EventHandler handler : set) {
            handler.handle(busEvent);
        }
    }
}
