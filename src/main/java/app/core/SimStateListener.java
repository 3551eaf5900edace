/*
 * Watches service state on behalf of a SubscriberIdPoller. When the app has no service controller
 * yet, the constructor registers with the app, and isActive later attaches to the session tracker.
 * Otherwise it attaches to the tracker at once. matches reports whether the tracker is in service
 * and, if so, wakes the poller.
 */
package app.core;

import android.telephony.ServiceState;

import com.evvania.kmsshared.KMSApplication;

public class SimStateListener implements ServiceStateFilter, StatusProbe {
    private final SubscriberIdPoller watcher;
    private CallSmsGuard serviceTracker;

    public SimStateListener(SubscriberIdPoller watcher) {
        this.watcher = watcher;
        KMSApplication app = (KMSApplication) KMSApplication.appContext;
        if (app.getServiceController() == null) {
            app.registerStateListener(this);
        } else {
            this.serviceTracker = AppContext.getSessionInfo();
            this.serviceTracker.addStateHandler(this);
        }
    }

    public void unregister() {
        if (this.serviceTracker != null) {
            this.serviceTracker.removeStateHandler(this);
        }
    }

    @Override
    public boolean isActive() {
        this.serviceTracker = AppContext.getSessionInfo();
        this.serviceTracker.addStateHandler(this);
        return true;
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public boolean matches(ServiceState serviceState) {
        // The argument is ignored and the tracker's own state is read, so the tracker must already
        // be set by the constructor or isActive. State 0 is ServiceState.STATE_IN_SERVICE.
        if (this.serviceTracker.getServiceState() == null || this.serviceTracker.getServiceState().getState() != 0) {
            return false;
        }
        if (!(this.watcher == null || this.watcher.isFinished())) {
            // This is a plain interrupt without requestStop. The poller therefore swallows it and
            // re-reads the SIM state at once instead of finishing its sleep.
            this.watcher.interrupt();
        }
        return true;
    }
}
