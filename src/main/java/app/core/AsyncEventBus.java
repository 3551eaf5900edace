package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publishes on background threads. The screens' requests (UiEvent) get their own single thread
 * and never wait behind other events. Order holds only within each thread.
 */
public class AsyncEventBus implements EventBus {
    private final ExecutorService normalExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService priorityExecutor = Executors.newSingleThreadExecutor();
    final EventBus delegate;

    public AsyncEventBus(EventBus eventBus) {
        this.delegate = eventBus;
    }

    @Override
    public <E extends BusEvent> void subscribe(Class<? extends E> cls, EventHandler<E> eventHandler) {
        this.delegate.subscribe(cls, eventHandler);
    }

    @Override
    public void unsubscribe(EventHandler eventHandler) {
        this.delegate.unsubscribe(eventHandler);
    }

    @Override
    public void publish(BusEvent busEvent) {
        Runnable asyncDispatchTask = new AsyncDispatchTask(this, busEvent);
        if (busEvent instanceof UiEvent) {
            this.priorityExecutor.execute(asyncDispatchTask);
        } else {
            this.normalExecutor.execute(asyncDispatchTask);
        }
    }
}
