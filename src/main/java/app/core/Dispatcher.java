package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The analytics worker: one background thread that runs the backend's work in order.
 */
public class Dispatcher {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new WorkerThread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        this.executor.execute(runnable);
    }

    public static void assertOnWorker() {
        Preconditions.checkState(Thread.currentThread() instanceof WorkerThread,
                "Call expected from the analytics worker thread");
    }

    private static final class WorkerThread extends Thread {
        WorkerThread(Runnable runnable) {
            super(runnable, "analytics-worker");
        }
    }
}
