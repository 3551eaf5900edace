/*
 * Runnable that, when run, passes the event fixed at construction to queueHit on the owner's
 * service. It reads the service field only at run time, not when the runnable is built.
 */
package app.core;

class CallbackRunner2 implements Runnable {
    final TrackerController owner;
    final TrackingEvent item;

    CallbackRunner2(TrackerController trackerController, TrackingEvent trackingEvent) {
        this.owner = trackerController;
        this.item = trackingEvent;
    }

    @Override
    public void run() {
        this.owner.service.queueHit(this.item);
    }
}
