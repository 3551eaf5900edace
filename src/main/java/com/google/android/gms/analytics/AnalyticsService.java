package com.google.android.gms.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.core.CommonUtils;
import app.core.HostContext;
import app.core.Preconditions;
import app.core.ServiceJob;

/**
 * Sends the app's stored analytics hits when started (by the dispatch alarm or the analytics
 * receiver) and stops once they are sent.
 */
public final class AnalyticsService extends Service {
    private static Boolean enabledCache;
    private final Handler handler = new Handler();

    public static boolean isServiceEnabled(Context context) {
        Preconditions.checkNotNull(context);
        if (enabledCache != null) {
            return enabledCache.booleanValue();
        }
        boolean result = CommonUtils.isServiceEnabled(context, AnalyticsService.class);
        enabledCache = Boolean.valueOf(result);
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HostContext hostContext = HostContext.getInstance(this);
        hostContext.getCampaignDispatcher().dispatchLocalHits(new ServiceJob(this, startId, hostContext, this.handler));
        return START_NOT_STICKY;
    }
}
