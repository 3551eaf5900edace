package app.core;

/**
 * The analytics backend as the rest of the code reaches it: it makes and starts the backend
 * ({@link TaskOwner}, its service) and hands it work on the analytics worker.
 */
public class TrackerController {
    private final HostContext hostContext;
    final TaskOwner service;

    TrackerController(HostContext hostContext) {
        this.hostContext = hostContext;
        this.service = new TaskOwner(hostContext, new ServiceFactory());
    }

    void start() {
        this.service.startCheck();
        this.service.startSession();
    }

    /** Hands an install campaign to the backend; the callback runs after it, on the worker. */
    public void dispatch(String campaign, Runnable callback) {
        Preconditions.checkNotEmpty(campaign, "campaign param can't be empty");
        this.hostContext.getDispatcher().execute(new DelayedAction(this, campaign, callback));
    }

    /**
     * Keeps a tracker's property (its client and tracking id and the app's fields) in the backend,
     * on the calling worker, and gives the number of hits sent for it so far; a new property gets
     * the install campaign.
     */
    public long dispatchRequest(RequestParams property) {
        Preconditions.checkNotNull(property);
        Dispatcher.assertOnWorker();
        long count = this.service.storeParams(property, true);
        if (count == 0) {
            this.service.processPendingHit(property);
        }
        return count;
    }

    /** Queues a hit in the backend. */
    public void dispatchMessage(TrackingEvent hit) {
        Preconditions.checkNotNull(hit);
        this.hostContext.getDispatcher().execute(new CallbackRunner2(this, hit));
    }

    /** Sends the stored hits now; the entry is told when that ends. */
    public void dispatchLocalHits(TaskEntry entry) {
        this.hostContext.getDispatcher().execute(new NotifyTask(this, entry));
    }

    /** The analytics service of Play services is connected: stored hits go to it. */
    public void onConnected() {
        this.hostContext.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                TrackerController.this.service.refreshTracking();
            }
        });
    }

    /** The analytics service of Play services is gone: stored hits are sent by the app again. */
    public void onDisconnected() {
        this.hostContext.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                TrackerController.this.service.scheduleDispatch();
            }
        });
    }
}
