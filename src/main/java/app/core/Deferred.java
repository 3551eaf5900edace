/*
 * A one-shot result holder that starts pending and is settled once, either completed with a value
 * or canceled. Callbacks registered while it is pending are queued as waiters and run later on the
 * settling thread, under the lock. Callbacks registered after settling run at once on the caller's
 * thread. A second settle attempt throws UnsupportedOperationException.
 */
package app.core;

import android.support.annotation.Keep;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Keep
public class Deferred<T> implements Callbacks<T> {
    protected final BlockingQueue<Waiter> waiters;
    // 0 = pending, 1 = completed, -1 = canceled
    protected volatile int state;
    /**
     * Written before the volatile state becomes 1, so a thread that reads state as 1 also sees
     * this value.
     */
    protected T result;
    private final Object lock = new Object();

    public Deferred() {
        state = 0;
        waiters = new LinkedBlockingQueue<>();
    }

    public int getState() {
        return state;
    }

    public void cancel() {
        synchronized (lock) {
            if (state != 0) {
                throw new UnsupportedOperationException(); // State can be settled only once
            }
            state = -1;
            // Waiters run while the lock is held. A waiter that calls addCallbacks on this object
            // re-enters the lock and, since state is already settled, runs its callback
            // immediately.
            for (Waiter waiter : waiters) {
                waiter.callback.execute();
            }
            waiters.clear();
        }
    }

    public void complete(T result) {
        synchronized (lock) {
            if (state != 0) {
                throw new UnsupportedOperationException(); // State can be settled only once
            }
            this.result = result;
            state = 1;
            for (Waiter waiter : waiters) {
                waiter.resultCallback.onResult(result);
            }
            waiters.clear();
        }
    }

    public void addCallbacks(ResultCallback<T> resultCallback, Callback callback) {
        synchronized (lock) {
            if (state == 1) {
                resultCallback.onResult(result);
            } else if (state == -1) {
                callback.execute();
            } else if (state == 0) {
                // Only the callback that matches the final state is ever invoked; the other one in
                // the pair is discarded.
                waiters.add(new Waiter(resultCallback, callback));
            }
        }
    }

    class Waiter {
        public final ResultCallback<T> resultCallback;
        public final Callback callback;

        public Waiter(ResultCallback<T> resultCallback, Callback callback) {
            this.resultCallback = resultCallback;
            this.callback = callback;
        }
    }
}
