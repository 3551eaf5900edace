/*
 * A future that is already finished with its constructor value: get never blocks, and cancel
 * always returns false. Because its callback queue is marked done at once, every listener added
 * later is dispatched immediately on the direct path.
 */
package app.core;

import android.support.annotation.Keep;

import java.util.concurrent.TimeUnit;

@Keep
public class ImmediateFuture<T> implements ListenableFuture<T> {
    private final T value;
    private final CallbackQueue callbacks;

    public ImmediateFuture(T value) {
        this.value = value;
        callbacks = new CallbackQueue();
        // Marking done before any listener exists means addListener never queues.
        callbacks.markDone();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        return value;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void addListener(Runnable listener) {
        callbacks.addDirectListener(listener);
    }
}
