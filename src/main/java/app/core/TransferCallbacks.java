/*
 * Callback adapters that turn a service reply into a result for an ApiRequests.Callback.
 * OnceCallback keeps its target until one result has been delivered and then drops it.
 * CancelingCallback builds a result from the reply's status count and payload. When that count is
 * non-zero it also cancels the pipe-writing FutureTasks it was given. NoopCallback ignores the
 * status it receives.
 */
package app.core;

import com.google.android.gms.wearable.internal.zza;

import java.util.List;
import java.util.concurrent.FutureTask;

final class TransferCallbacks {
    // Hands a single result to the callback, then drops the callback
    abstract static class OnceCallback<T> extends zza {
        /**
         * Set to null after the first delivery, which is how later deliveries are turned into
         * no-ops.
         */
        private ApiRequests.Callback<T> callback;

        public OnceCallback(ApiRequests.Callback<T> callback) {
            this.callback = callback;
        }

        /**
         * Only the first call reaches the callback; calls after it, or calls with a null callback,
         * do nothing.
         */
        public void deliver(T result) {
            if (this.callback != null) {
                this.callback.setResult(result);
                this.callback = null;
            }
        }
    }

    /**
     * Shares its task list with the caller that created the pipes, so it can cancel writers that
     * are still running.
     */
    static final class CancelingCallback extends OnceCallback<Batch.Result> {
        private final List<FutureTask<Boolean>> pendingTasks;

        CancelingCallback(ApiRequests.Callback<Batch.Result> callback, List<FutureTask<Boolean>> tasks) {
            super(callback);
            this.pendingTasks = tasks;
        }

        @Override
        public void 難經本義(ItemParcel item) {
            // The result is delivered before any cancellation, so the callback sees the status
            // even on failure.
            deliver(new ResultProvider.Result2(DescriptorFactory.createDescriptor(item.count), item.payload));
            // A non-zero status cancels the pipe writes still running
            if (item.count != 0) {
                // cancel(true) interrupts a writer that is running and stops any that have not
                // started; tasks that have already finished are unaffected.
                for (FutureTask<Boolean> task : this.pendingTasks) {
                    task.cancel(true);
                }
            }
        }
    }

    /**
     * Accepts a status reply and discards it.
     */
    static final class NoopCallback extends zza {
        @Override
        public void 難經本義(Controller2 status) {
        }
    }
}
