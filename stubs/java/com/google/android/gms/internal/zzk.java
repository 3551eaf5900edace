/*
 * Stand-in for the Play-services ads library's internal HTTP request (the library's own copy of a
 * request class, which the tree does not hold). Written from its callers in app.core: the
 * obfuscated member names are the ones they call.
 */
package com.google.android.gms.internal;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.core.NetworkResult;
import app.core.ParseSettings;

import java.util.Collections;
import java.util.Map;

public abstract class zzk<T> {
    private static final String TAG = "AdRequest";
    private final int method;
    private final String url;
    private final NetworkResult.ErrorListener errorListener;
    private final int trafficStatsTag;
    private boolean canceled;
    private boolean delivered;

    /**
     * method 0 is GET, 1 is POST.
     */
    public zzk(int method, String url, NetworkResult.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        this.trafficStatsTag = host == null ? 0 : host.hashCode();
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** The traffic stats tag: the hash of the URL's host. */
    public int 難經本義卷上() {
        return trafficStatsTag;
    }

    /** Adds a step to the request's debug trace. */
    public void 僅輸入原文(String marker) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, marker + " " + url);
        }
    }

    /** Ends the request: the last step of its trace. */
    public void 難經本義卷上(String marker) {
        僅輸入原文(marker);
    }

    public void cancel() {
        canceled = true;
    }

    /** Whether the request was canceled. */
    public boolean 論尺寸為脈之大要會() {
        return canceled;
    }

    /** Whether a response was already delivered. */
    public boolean 論別知臟腑之病() {
        return delivered;
    }

    /** Marks that a response was delivered. */
    public void 九難() {
        delivered = true;
    }

    /** Whether the response may be cached. */
    public boolean 七難() {
        return true;
    }

    /** The cache key: the URL. */
    public String 論寸口脈與經經脈榮衛度數() {
        return url;
    }

    /** Gives a subclass the chance to refine a network error; this one passes it on. */
    public zzr 難經本義(zzr error) {
        return error;
    }

    /** Parses the raw network response into the response the listener gets. */
    public abstract NetworkResult<T> 難經本義(ParseSettings response);

    /** Hands a parsed response to the listener. */
    public abstract void 難經本義(T response);

    public void deliverError(zzr error) {
        if (errorListener != null) {
            errorListener.onComplete(error);
        }
    }
}
