package app.core;

import com.dorrarex.bby.BbyGrace2Event;

/**
 * The work of the second grace period's event, off the scheduler's thread: the licence is checked
 * with the server, whose answer records the sync that the grace period counts from.
 */
public class EventRunnable implements Runnable {
    private final BbyGrace2Event event;

    public EventRunnable(BbyGrace2Event event) {
        this.event = event;
    }

    @Override
    public void run() {
        AppContext.getLicenseChecker().check();
    }
}
