package app.core;

import java.util.concurrent.Future;

final class CancelPropagator implements Runnable {
    final SettableFuture future;
    final Future target;

    CancelPropagator(SettableFuture future, Future target) {
        super();
        this.future = future;
        this.target = target;
    }

    @Override
    public void run() {
        // Does nothing unless the wrapper was cancelled; then it interrupts the executor's task.
        if (this.future.isCancelled()) {
            this.target.cancel(true);
        }
    }
}
