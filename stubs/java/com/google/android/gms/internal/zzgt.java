/*
 * Stand-in for the Play-services ad request service (the tree does not hold it; the ad server is
 * not rebuilt). Written from its callers in app.core: it sends a request to the ad server that the
 * flag Defaults2.adServerUrl names, through the app's request queue (RequestManager), and reads the
 * plain response the stand-in server (stubs/java/com/dorrarex/standin/ads/AdServer) gives: the
 * body is the ad's HTML, shown against the address it came from; an empty body means the server
 * has no ad for the request.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.core.AdLog;
import app.core.AdRequestHelper;
import app.core.AppWebViewClient;
import app.core.Defaults2;
import app.core.Node2;
import app.core.RequestManager;
import app.core.ScriptCallback;
import app.core.SessionData;
import app.core.TraceSession;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public class zzgt {
    private final Context context;

    public zzgt(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the ad server for an ad for the request's ad unit and size. Code 0 when no server is
     * set.
     */
    public SessionData 難經本義(AdRequestHelper request) {
        String server = Defaults2.adServerUrl.get();
        if (TextUtils.isEmpty(server)) {
            AdLog.warn("No ad server is set");
            return new SessionData(0);
        }
        Uri.Builder url = Uri.parse(server).buildUpon()
                .appendQueryParameter("ad_unit", request.format)
                .appendQueryParameter("package", context.getPackageName());
        if (request.adSize != null && request.adSize.label != null) {
            url.appendQueryParameter("size", request.adSize.label);
        }
        return 難經本義(request, context, request.clientInfo != null ? request.clientInfo.tag : null,
                url.build().toString(), null, null, null, null, null);
    }

    /**
     * Fetches the ad at url: its HTML, or code 3 for an empty answer and code 2 when nothing
     * came back.
     */
    public static SessionData 難經本義(AdRequestHelper request, Context context, String tag, String url,
                                   Object unused1, Object unused2, Object unused3, Object unused4, Object unused5) {
        String body;
        try {
            body = new RequestManager(context).requestString(url, Collections.<String, String>emptyMap()).get();
        } catch (InterruptedException | ExecutionException e) {
            AdLog.warn("Ad request to " + url + " failed", e);
            return new SessionData(2);
        }
        if (body == null) {
            return new SessionData(2);
        }
        if (body.isEmpty()) {
            return new SessionData(3);
        }
        return new SessionData(request, url, body, null, null, -1L, false, -1L, null, -1L, -1, null,
                -1L, null, null, false, false, false, false, false, -1, null, false);
    }

    /** The page callback that runs the script at url once a page has loaded. */
    public static AppWebViewClient.ResultCallback 難經本義(String url, TraceSession trace, Node2 span) {
        return new ScriptCallback(trace, span, url);
    }
}
