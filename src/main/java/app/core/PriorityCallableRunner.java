package app.core;

import java.util.concurrent.Callable;

final class PriorityCallableRunner implements Runnable {
    final Callable callable;
    final SettableFuture future;

    PriorityCallableRunner(SettableFuture future, Callable callable) {
        super();
        this.future = future;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            // Pool threads are reused, so background priority (10) is set again on every run.
            android.os.Process.setThreadPriority(10);
            this.future.setResult(this.callable.call());
        }
        catch(Exception e) {
            AdLogger.getLoaderFactory().reportError(e, true);
            this.future.cancel(true);
        }
    }
}
