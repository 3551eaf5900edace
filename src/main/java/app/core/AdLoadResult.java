/*
 * Holds the fixed outcome of one ad load: the session payload, URL lists, status and error codes,
 * timing values, and the request and response objects it came from. A result is built either
 * through the long constructor or from a Snapshot plus per-load pieces; the short constructor
 * unpacks the snapshot's source, request and response fields into the long one. URL lists are
 * wrapped read-only when the result is built, so writes through the result's lists throw. isValid
 * reads through the payload to its listener's loaded state.
 */
package app.core;

import android.support.annotation.Keep;

import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzen;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@Keep
public class AdLoadResult {
    public final AdSession payload;
    public final List<String> impressionUrls;
    public final int errorCode;
    public final List<String> clickUrls;
    public final int statusCode;
    public final String format;
    public final ParcelData2 sessionInfo;
    public final boolean hasVideo;
    public final String contentUrl;
    public final zzen mediationAdapter;
    public final String errorMessage;
    public final long timeoutMillis;
    public final ArticleEntry sourceRequest;
    public final ApiResponse dimensions;
    public final zzeg reward;
    public final long timestamp;
    public final AdSizeParcel metadata;
    public final JSONObject extras;
    public final long loadTime;
    public final long renderTime;
    public final long displayTime;
    public final List<String> trackingUrls;
    public final DataStore2.Entry timingStats;

    /**
     * Maps snapshot fields by position: source.callback becomes sessionInfo, request.tags the
     * impression URLs, index the int errorCode, snapshot.size the dimensions, and startTime and
     * endTime fill renderTime and displayTime. The String errorCode argument is stored in
     * contentUrl.
     */
    public AdLoadResult(Snapshot snapshot, AdSession resp, ArticleEntry compat, zzen adapter, String errorCode, zzeg reward, DataStore2.Entry performance) {
        this(snapshot.source.callback, resp, snapshot.request.tags, snapshot.index, snapshot.request.labels, snapshot.request.references, snapshot.request.priority, snapshot.request.size, snapshot.source.format, snapshot.request.pinned, compat, adapter, errorCode, snapshot.size, reward, snapshot.request.lastModified, snapshot.metadata, snapshot.request.timestamp, snapshot.startTime, snapshot.endTime, snapshot.request.summary, snapshot.extras, performance);
    }

    /**
     * Null lists stay null rather than becoming empty, so readers must null-check impressionUrls,
     * clickUrls and trackingUrls. The other references, including the JSON extras, are stored as
     * given.
     */
    public AdLoadResult(ParcelData2 s, AdSession resp, List<String> impressionUrls, int errorCode,
                        List<String> clickUrls, List<String> trackingUrls, int statusCode, long timeoutMillis, String format, boolean hasVideo,
                        ArticleEntry sourceRequest, zzen adapter, String contentUrl, ApiResponse dimensions, zzeg reward, long timestamp,
                        AdSizeParcel metadata, long loadTime, long renderTime, long displayTime, String errorMessage, JSONObject extras,
                        DataStore2.Entry timingStats) {
        sessionInfo = s;
        payload = resp;
        this.impressionUrls = impressionUrls != null ? Collections.unmodifiableList(impressionUrls) : null;
        this.errorCode = errorCode;
        this.clickUrls = clickUrls != null ? Collections.unmodifiableList(clickUrls) : null;
        this.trackingUrls = trackingUrls != null ? Collections.unmodifiableList(trackingUrls) : null;
        this.statusCode = statusCode;
        this.timeoutMillis = timeoutMillis;
        this.format = format;
        this.hasVideo = hasVideo;
        this.sourceRequest = sourceRequest;
        this.mediationAdapter = adapter;
        this.contentUrl = contentUrl;
        this.dimensions = dimensions;
        this.reward = reward;
        this.timestamp = timestamp;
        this.metadata = metadata;
        this.loadTime = loadTime;
        this.renderTime = renderTime;
        this.displayTime = displayTime;
        this.errorMessage = errorMessage;
        this.extras = extras;
        this.timingStats = timingStats;
    }

    /**
     * Returns true only when a payload exists, it has a listener, and that listener reports
     * loaded. A missing payload or listener yields false instead of throwing.
     */
    public boolean isValid() {
        return (payload == null || payload.getListener() == null) ? false : payload.getListener().isLoaded();
    }

    /**
     * Groups the request, response, source helper, size parcel, timing bounds and JSON extras of
     * one load, so results can be built without repeating them. ResponseCollector reads its fields
     * directly.
     */
    @Keep
    public static final class Snapshot {
        public final SessionData request;
        public final ApiResponse size;
        public final AdSizeParcel metadata;
        public final long startTime;
        public final long endTime;
        public final AdRequestHelper source;
        public final int index;
        public final JSONObject extras;

        /**
         * The initiator argument is stored as size and requestParcel as request. Each field is
         * final and is set once here.
         */
        public Snapshot(AdRequestHelper source,
                        SessionData requestParcel,
                        ApiResponse initiator,
                        AdSizeParcel metadata,
                        int index,
                        long startTime,
                        long endTime,
                        JSONObject extras) {
            this.source = source;
            this.request = requestParcel;
            this.size = initiator;
            this.metadata = metadata;
            this.index = index;
            this.startTime = startTime;
            this.endTime = endTime;
            this.extras = extras;
        }
    }
}
