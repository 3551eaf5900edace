package app.core;

/**
 * The analytics backend as the rest of the code reaches it: it makes and starts the backend
 * ({@link TaskOwner}) and hands it work on the analytics worker.
 */
public class AnalyticsBackend {
    private final HostContext hostContext;
    private final TaskOwner owner;

    AnalyticsBackend(HostContext hostContext) {
        this.hostContext = hostContext;
        this.owner = new TaskOwner(hostContext, new ServiceFactory());
    }

    void start() {
        this.owner.startCheck();
        this.owner.startSession();
    }

    TaskOwner getOwner() {
        return this.owner;
    }

    /** Hands an install campaign to the backend; the callback runs after it, on the worker. */
    public void dispatch(final String campaign, final Runnable callback) {
        Preconditions.checkNotEmpty(campaign, "campaign param can't be empty");
        this.hostContext.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.owner.setClientId(campaign);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /** Sends the stored hits now; the entry is told when that ends. */
    public void dispatchLocalHits(final TaskEntry entry) {
        this.hostContext.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.owner.dispatchWithCallback(entry);
            }
        });
    }

    /** The analytics service of Play services is connected: stored hits go to it. */
    public void onConnected() {
        this.hostContext.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.owner.refreshTracking();
            }
        });
    }

    /** The analytics service of Play services is gone: stored hits are sent by the app again. */
    public void onDisconnected() {
        this.hostContext.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.owner.scheduleDispatch();
            }
        });
    }
}
