package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.CommonUtils;
import app.core.HitCallbacks;
import app.core.HostContext;
import app.core.Preconditions;
import app.core.WakeLockHolder2;

/**
 * Takes the install referrer broadcast that the app store sends after the app is installed and
 * hands it on to {@link CampaignTrackingService}, holding a wake lock until the service starts.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {
    static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    static final Object lock = new Object();
    static WakeLockHolder2 wakeLock;
    private static Boolean enabledCache;

    public static boolean isReceiverEnabled(Context context) {
        Preconditions.checkNotNull(context);
        if (enabledCache != null) {
            return enabledCache.booleanValue();
        }
        boolean result = CommonUtils.isReceiverExported(context, CampaignTrackingReceiver.class, true);
        enabledCache = Boolean.valueOf(result);
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HostContext hostContext = HostContext.getInstance(context);
        HitCallbacks logger = hostContext.getHitCallbacks();
        if (!ACTION_INSTALL_REFERRER.equals(intent.getAction()) || intent.getExtras() == null) {
            logger.logWarning("Install referrer broadcast without a referrer", intent.getAction());
            return;
        }
        boolean serviceEnabled = CampaignTrackingService.isServiceEnabled(context);
        if (!serviceEnabled) {
            logger.logError("CampaignTrackingService is not declared or is disabled");
        }
        if (hostContext.getConfig().isEnabled()) {
            logger.logError("Install referrer broadcast reached the Play services process");
            return;
        }
        // The service reads the referrer from the extras as the store sent them.
        Intent serviceIntent = new Intent(context, CampaignTrackingService.class);
        serviceIntent.putExtras(intent.getExtras());
        synchronized (lock) {
            context.startService(serviceIntent);
            if (serviceEnabled) {
                try {
                    if (wakeLock == null) {
                        wakeLock = new WakeLockHolder2(context, 1, "Analytics campaign WakeLock");
                        wakeLock.setReferenceCounted(false);
                    }
                    wakeLock.acquire(1000L);
                } catch (SecurityException e) {
                    logger.logError("The app lacks the WAKE_LOCK permission");
                }
            }
        }
    }
}
