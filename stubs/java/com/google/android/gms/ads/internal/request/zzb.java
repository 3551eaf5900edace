/*
 * Stand-in for the Play-services task that requests an ad (the tree does not hold it; the ad
 * server is not rebuilt). Written from its callers in app.core: it has the ad request service
 * fetch the response for the manager's request on a background thread and hands it to the
 * manager on the main thread.
 */
package com.google.android.gms.ads.internal.request;

import android.content.Context;

import app.core.AdFactory;
import app.core.AdLoadResult;
import app.core.AdLogger;
import app.core.AdRequestHelper;
import app.core.AdRequestTask;
import app.core.BackgroundTask;
import app.core.DeviceInfoHelper;
import app.core.SessionData;
import app.core.ViewListener;

import com.google.android.gms.internal.zzgt;

public class zzb extends BackgroundTask implements zzk {
    private final Context context;
    private final AdRequestHelper.Info info;
    private final AdFactory.AdListener listener;
    private AdRequestHelper request;
    private long startTime;
    private volatile boolean cancelled;

    public zzb(Context context, AdRequestHelper.Info info, ViewListener viewListener, AdFactory.AdListener listener) {
        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void doWork() {
        startTime = AdLogger.getDataBridge().now();
        request = new AdRequestHelper(info, null, startTime);
        new AdRequestTask(new zzgt(context), request, this).run();
    }

    @Override
    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void 難經本義(SessionData response) {
        if (cancelled) {
            return;
        }
        final AdLoadResult.Snapshot snapshot = new AdLoadResult.Snapshot(request, response, null, info.adSize,
                response.count, startTime, AdLogger.getDataBridge().now(), null);
        DeviceInfoHelper.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(snapshot);
            }
        });
    }
}
