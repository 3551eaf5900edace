/*
 * While the owner reports it is polling, raises a Polling event on it about every 300 ms; an
 * interrupt ends the loop without any report.
 */
package app.core;

import com.norsavia.appcontrol.impl.AppControlImpl;

public class PollingTask implements Runnable {
    final AppControlImpl owner;

    public PollingTask(AppControlImpl backgroundListener) {
        owner = backgroundListener;
    }

    @Override
    public void run() {
        try {
            while (AppControlImpl.isPolling(owner)) {
                AppControlImpl.onEvent(owner, AppControlImpl.EventReason.Polling);
                // The condition is checked again only after this sleep, so a stop can take up to
                // about 300 ms to take effect.
                Thread.sleep(300);
            }
        } catch (InterruptedException ignored) {
        }
    }
}
