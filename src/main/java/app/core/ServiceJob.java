package app.core;

import android.app.Service;
import android.os.Handler;

/**
 * One start of the analytics service: when the stored hits have been sent, the service's stop for
 * this start is posted to the main thread.
 */
public class ServiceJob implements TaskEntry {
    final Service owner;
    final int startId;
    final HostContext session;
    final HitCallbacks callbacks;
    private final Handler handler;

    public ServiceJob(Service owner, int startId, HostContext session, Handler handler) {
        this.owner = owner;
        this.startId = startId;
        this.session = session;
        this.callbacks = session.getHitCallbacks();
        this.handler = handler;
    }

    @Override
    public void onError(Throwable error) {
        this.handler.post(new StopServiceTask(this));
    }
}
