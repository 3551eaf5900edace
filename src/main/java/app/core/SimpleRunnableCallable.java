package app.core;

import java.util.concurrent.Callable;

/**
 * Wraps a Runnable for the secondary pool; call() always returns null.
 */
final class SimpleRunnableCallable implements Callable<Void> {
    final Runnable task;

    SimpleRunnableCallable(Runnable task) {
        super();
        this.task = task;
    }

    @Override  // java.util.concurrent.Callable
    public Void call() {
        return this.runTask();
    }

    public Void runTask() {
        this.task.run();
        return null;
    }
}
