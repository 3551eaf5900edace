package app.core;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.internal.zzem;

import java.util.List;

/**
 * The mediation waterfall: each network's adapters are asked for the ad in turn, each within the
 * network's own time limit and all within the overall one (capped by the flag's limit when it gives
 * one), until one loads an ad. Code 1 means
 * no network filled the request; clear stops the waterfall.
 */
class MediationWaterfall implements ListProcessor {
    private final Context context;
    private final AdRequestHelper request;
    private final zzem adapterCreator;
    private final ApiResponse config;
    private final boolean isNative;
    private final long timeoutMillis;
    private final long networkTimeoutMillis;
    private final TraceSession trace;
    private final Object lock = new Object();
    private boolean cleared;
    private RemoteResultLoader current;

    MediationWaterfall(Context context, AdRequestHelper request, zzem adapterCreator, ApiResponse config, boolean isNative,
            long timeoutMillis, long networkTimeoutMillis, TraceSession trace) {
        this.context = context;
        this.request = request;
        this.adapterCreator = adapterCreator;
        this.config = config;
        this.isNative = isNative;
        this.timeoutMillis = timeoutMillis;
        this.networkTimeoutMillis = networkTimeoutMillis;
        this.trace = trace;
    }

    @Override
    public AdResponseHolder run(List<ArticleEntry> networks) {
        long start = SystemClock.elapsedRealtime();
        long limit = networkTimeoutMillis > 0 ? Math.min(timeoutMillis, networkTimeoutMillis) : timeoutMillis;
        for (ArticleEntry network : networks) {
            for (String adapterClass : network.items) {
                Node2 point = trace.createSpan();
                synchronized (lock) {
                    if (cleared) {
                        return new AdResponseHolder(-1);
                    }
                    current = new RemoteResultLoader(context, adapterClass, adapterCreator, config, network,
                            request.callback, request.adSize, request.clientInfo, isNative, request.adTemplate,
                            request.assetNames);
                }
                AdResponseHolder result = current.fetchResult(start, limit);
                trace.addEvents(point, new String[]{"mediation"});
                if (result.errorCode == 0) {
                    return result;
                }
                if (result.adResponse != null) {
                    current.disconnect();
                }
            }
        }
        return new AdResponseHolder(1);
    }

    @Override
    public void clear() {
        synchronized (lock) {
            cleared = true;
            if (current != null) {
                current.disconnect();
            }
        }
    }
}
