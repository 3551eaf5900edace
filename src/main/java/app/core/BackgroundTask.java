package app.core;

import java.util.concurrent.Future;

/**
 * A piece of work that runs once on the AsyncExecutor pools: get2 starts it and hands back its
 * Future, reset cancels it through onCancel and interrupts the thread running it.
 */
public abstract class BackgroundTask implements Supplier<Future> {
    private final boolean secondaryPool;
    private volatile Thread thread;
    private final Runnable work = new Runnable() {
        @Override
        public void run() {
            thread = Thread.currentThread();
            try {
                doWork();
            } finally {
                thread = null;
            }
        }
    };

    public BackgroundTask() {
        this(false);
    }

    /**
     * secondaryPool true runs the work on AsyncExecutor's second, smaller pool.
     */
    public BackgroundTask(boolean secondaryPool) {
        this.secondaryPool = secondaryPool;
    }

    public abstract void doWork();

    public abstract void onCancel();

    @Override
    public final Future get2() {
        return secondaryPool ? AsyncExecutor.submit(1, work) : AsyncExecutor.submit(work);
    }

    @Override
    public final void reset() {
        onCancel();
        if (thread != null) {
            thread.interrupt();
        }
    }
}
