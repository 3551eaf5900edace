/*
 * Process-wide singleton that keeps at most one running SubscriberIdPoller thread. start either
 * returns while a poller is still running or, when asked to cancel, stops it and joins it before
 * starting a new one. Each new poller replaces the static SimStateListener, and the old listener
 * is unregistered first.
 */
package app.core;

public class ServiceThreadController {
    private static volatile ServiceThreadController instance;
    private static SimStateListener threadHolder;
    private volatile SubscriberIdPoller thread;

    public static synchronized ServiceThreadController getInstance() {
        if (instance == null) {
            instance = new ServiceThreadController();
        }
        return instance;
    }

    public void restart() {
        start(true);
    }

    public void startIfIdle() {
        start(false);
    }

    public void start(boolean cancelCurrentThread) {
        // Locking on this stops concurrent start calls from creating two pollers.
        synchronized (this) {
            if (this.thread != null && !this.thread.isFinished()) {
                if (cancelCurrentThread) {
                    this.thread.requestStop();
                    try {
                        // An InterruptedException from join is swallowed, so a new thread starts
                        // even if the old one has not ended, and the interrupt flag is lost.
                        this.thread.join();
                    } catch (InterruptedException e) {
                    }
                } else {
                    return;
                }
            }
            // The cancel flag is also passed to the new poller's constructor.
            this.thread = new SubscriberIdPoller(cancelCurrentThread);
            // Priority 10 is Thread.MAX_PRIORITY.
            this.thread.setPriority(10);
            this.thread.start();
            if (threadHolder != null) {
                threadHolder.unregister();
            }
            threadHolder = new SimStateListener(this.thread);
        }
    }
}
