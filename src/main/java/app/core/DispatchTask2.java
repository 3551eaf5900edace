package app.core;

import android.os.Handler;

import com.google.android.gms.analytics.CampaignTrackingService;

/**
 * Runs on the analytics worker for a start without a campaign: the service posts its stop for
 * this start.
 */
public class DispatchTask2 implements Runnable {
    private final CampaignTrackingService service;
    private final HitCallbacks logger;
    private final Handler handler;
    private final int startId;

    public DispatchTask2(CampaignTrackingService service, HitCallbacks logger, Handler handler, int startId) {
        this.service = service;
        this.logger = logger;
        this.handler = handler;
        this.startId = startId;
    }

    @Override
    public void run() {
        this.service.postResult(this.logger, this.handler, this.startId);
    }
}
