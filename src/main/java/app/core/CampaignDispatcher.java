package app.core;

import android.os.Handler;

import com.google.android.gms.analytics.CampaignTrackingService;

/**
 * Runs once the backend has taken an install campaign: the service posts its stop for this start.
 */
public class CampaignDispatcher implements Runnable {
    private final CampaignTrackingService service;
    private final HitCallbacks logger;
    private final Handler handler;
    private final int startId;

    public CampaignDispatcher(CampaignTrackingService service, HitCallbacks logger, Handler handler, int startId) {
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
