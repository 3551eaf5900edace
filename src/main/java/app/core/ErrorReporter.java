package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared bridges, parser and session manager are static and are built once per process by the
 * first instance. Context and config passed to later instances do not affect them.
 */
@Keep
public class ErrorReporter extends BackgroundTask {

    private static final byte[] table = {115, -75, -115, 114, 58, 5, 8, -21, 11, -3, -5, -18, 19, 12, 4,
            -16, 14, 1, 55, -1, 15, -17, 5, -32, 44, 0, -4, -30, 19, 12, 4, -16, 14, 1, 30, 13,
            0, 1, 5, -84, 71, -2, 15, -84, 65, 3, 18, -17, 13, 2, -11, 10, -10, 5, -7, -71, 73, -5, -68,
            73, 5, -8, 9, -3, 19, -19, 3, 5, -5, 61, 3, -14, 3, -35, 35, -15, 7, -12, 13, -7, 14,
            0, -20, 20, -14, 13, 4, -17, 13, -19, 5, -3, 19, -19, 17, 7, -31, 25, 14, 0, -50, 35,
            -24, 35, -14, 3, 1, 13, -48, 31, 2, 8, -4, 11, -3, 6, -7, -10, -16, 13, 18, -8, -75, 83,
            1, -19, 17, 2, -15, -1, -54, -11, 19, -13, 12, 4, -16, 14, 1, -21, 10, -5, -9, 15, 3,
            -8, 3, -7, -12, 10, -5, -15, 7, -12, 13, -7, 14, 0, -20, 15, -9, 15, 3, -8, 3, -7,
            -12, 10, -5, -13, 12, 4, -16, 14, 1, -21, 17, -15, 17, -17, 12};
    private static int seed = 121;
    static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10L);
    private static final Object LOCK = new Object();
    private static boolean initialized = false;
    static ContentLoader2 sessionManager = null;
    private static NetworkBridge accountStore = null;
    static PendingFutures pendingFutures = null;
    private static ResponseHandler3 responseParser = null;
    ContentLoader2.Fetcher sessionLoader;
    private final Object syncLock = new Object();
    final AdFactory.AdListener callback;
    private final Context appContext;
    private final AdRequestHelper.Info settings;

    public ErrorReporter(Context context, AdRequestHelper.Info settings, AdFactory.AdListener callback) {
        super(true);
        this.callback = callback;
        this.appContext = context;
        this.settings = settings;
        // LOCK makes the one-time setup run once, so concurrent constructors do not build two sets
        // of shared objects.
        synchronized (LOCK) {
            if (!initialized) {
                pendingFutures = new PendingFutures();
                accountStore = new NetworkBridge(context.getApplicationContext(), settings.config);
                responseParser = new ResponseParser();
                sessionManager = new ContentLoader2(this.appContext.getApplicationContext(), settings.config, Defaults2.rawText.get(), new TextOnlyCallback(), new CallbackAdapter());
                initialized = true;
            }
        }
    }

    /**
     * The names and objects here must match unregisterListeners exactly, or unbind will not find
     * these bindings.
     */
    protected static void registerListeners(ActionView webContainer) {
        webContainer.dispatch(decodeString(100, -table[58], table[14]), pendingFutures);
        webContainer.dispatch(decodeString(151, -table[58], table[16]), accountStore);
        webContainer.dispatch(decodeString(165, -table[58], table[13]), responseParser);
    }

    /**
     * Output length is len + 3. Each byte after the first adds the next table entry. The result is
     * interned.
     */
    private static String decodeString(int seedID, int index, int len) {
        byte[] cache = table;
        int value = 115 - index;
        int position = 169 - seedID;
        int size = len + 3;
        int count = -1;
        byte[] result = new byte[size];
        int maxLen = size - 1;
        if (cache == null) {
            position++;
            value += maxLen;
        }
        while (true) {
            count++;
            result[count] = (byte) value;
            if (count == maxLen) {
                return new String(result, 0).intern();
            }
            byte step = cache[position];
            position++;
            value += step;
        }
    }

    /**
     * Result codes: 0 when no request could be built or the future failed; 2 on timeout; -1 on
     * cancel, interrupt or a null response; 3 when the parsed data has neither count -3 nor a
     * title.
     */
    private SessionData executeRequest(AdRequestHelper holder) {
        String requestId = UUID.randomUUID().toString();
        JSONObject request = buildRequestParams(holder, requestId);
        if (request == null) {
            return new SessionData(0);
        }
        long timeStart = AdLogger.getDataBridge().now();
        // The future is registered before the session is posted, so a response that arrives
        // quickly has an entry waiting for it.
        Future<JSONObject> pending = pendingFutures.create(requestId);
        DeviceInfoHelper.mainHandler.post(new Session(this, request, requestId));
        // The wait gets only what is left of the 10 s budget. For example, 300 ms spent on setup
        // leaves 9700 ms. If setup took longer, the value is zero or below.
        long timeout = TIMEOUT_MS - (AdLogger.getDataBridge().now() - timeStart);
        JSONObject response;
        try {
            try {
                response = pending.get(timeout, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                return new SessionData(2);
            }
        } catch (CancellationException | InterruptedException e2) {
            return new SessionData(-1);
        } catch (ExecutionException e3) {
            return new SessionData(0);
        }
        if (response == null) {
            return new SessionData(-1);
        }
        SessionData data = ReportUtils.parseResponse(appContext, holder, response.toString());
        // A count of -3 is returned as is, even with an empty title.
        if (data.count == -3 || !TextUtils.isEmpty(data.title)) {
            return data;
        }
        return new SessionData(3);
    }

    private JSONObject buildRequestParams(AdRequestHelper holder, String requestId) {
        AdIdClient.AdIdInfo adIdInfo = null;
        // A missing base-params bundle aborts the request. A null adUnitId is still put into the
        // map.
        Bundle baseParams = holder.callback.extras.getBundle(decodeString(94, table[25], table[94]));
        String adUnitId = holder.callback.extras.getString(decodeString(table[46], table[25], -table[15]));
        if (baseParams == null) {
            return null;
        }
        JSONObject requestContentInfo = ReportUtils.buildPayload(appContext, holder, AdLogger.getPathResolver().getInfo(appContext), null, null, new VersionedName(Defaults2.rawText.get()), null, null, new ArrayList<>());
        if (requestContentInfo == null) {
            return null;
        }
        // A failure to get the ad id is only logged. The request then goes out without the two ad
        // id fields.
        try {
            adIdInfo = AdIdClient.fetchInfo(appContext);
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            AdLog.warn(decodeString(135, -table[108], 27), e);
        }
        HashMap<String, Object> rawParams = new HashMap<String, Object>();
        rawParams.put(decodeString(table[74] + 1, table[17], table[76]), requestId);
        rawParams.put(decodeString(27, table[5], table[76]), adUnitId);
        rawParams.put(decodeString(table[25], table[17], table[51]), requestContentInfo);
        rawParams.put(decodeString(106, table[20], table[17]), baseParams);
        if (adIdInfo != null) {
            rawParams.put(decodeString(103, table[46], table[17]), adIdInfo.getId());
            // Limit-ad-tracking is sent as 1 or 0 rather than a boolean.
            rawParams.put(decodeString(38, table[76], table[25]), adIdInfo.isLimitAdTrackingEnabled() ? 1 : 0);
        }
        try {
            // A JSON conversion failure returns null, which executeRequest reports as code 0.
            return AdLogger.getRequestFactory().mapToJson(rawParams);
        } catch (JSONException e2) {
            return null;
        }
    }

    protected static void unregisterListeners(ActionView webContainer) {
        webContainer.respond(decodeString(100, -table[58], table[14]), pendingFutures);
        webContainer.respond(decodeString(151, -table[58], table[16]), accountStore);
        webContainer.respond(decodeString(165, -table[58], table[13]), responseParser);
    }

    /**
     * The cancel result is posted to the handler, not run on the calling thread.
     */
    @Override
    public void onCancel() {
        synchronized (syncLock) {
            DeviceInfoHelper.mainHandler.post(new ResultRunnable(this));
        }
    }

    @Override
    public void doWork() {
        AdLog.debug(decodeString(-table[1], -table[23], table[74]));
        AdRequestHelper holder = new AdRequestHelper(settings, null, -1L);
        SessionData response = executeRequest(holder);
        AdLoadResult.Snapshot signalBundle = new AdLoadResult.Snapshot(holder, response, null, null, response.count, AdLogger.getDataBridge().now(), response.duration, null);
        // The snapshot is handed to the handler thread for delivery and listener cleanup.
        DeviceInfoHelper.mainHandler.post(new ListenerCleanupTask(this, signalBundle));
    }

    /**
     * CallbackAdapter binds the shared objects to a ActionView, and TextOnlyCallback unbinds the
     * same ones.
     */
    public static class CallbackAdapter implements ContentLoader2.Callback {
        @Override
        public void invoke(Object obj0) {
            register((ActionView) obj0);
        }

        public void register(ActionView webContainer) {
            ErrorReporter.registerListeners(webContainer);
        }
    }

    public static class TextOnlyCallback implements ContentLoader2.Callback {
        @Override
        public void invoke(Object obj0) {
            unregister((ActionView) obj0);
        }

        public void unregister(ActionView webContainer) {
            ErrorReporter.unregisterListeners(webContainer);
        }
    }

    public static class ResponseParser implements ResponseHandler3 {

        private static final byte[] table = {81, -90, 69, 127, 30, 1, -28, 4, -10, -12, -75, 75, -20,
                5, -3, -23, 7, -6, -65, -33, 6, -7, -10, -4, -6, -20, 5, -3, -23, 7, -6, -28, 3, -12};
        private static int seed = 216;

        private static String decodeString(int seedID, int index, int size) {
            byte[] bytes2 = table;
            int value = index + 73;
            int length = seedID + 6;
            int position = 25 - size;
            int count = 0;
            byte[] bytes = new byte[length];
            if (bytes2 == null) {
                position++;
                value = value + length + 7;
            }
            while (true) {
                bytes[count++] = (byte) value;
                if (count == length) {
                    return new String(bytes, 0);
                }
                byte step = bytes2[position];
                position++;
                value = value + step + 7;
            }
        }

        /**
         * Logs the second map value and passes the first to pendingFutures.complete. A missing key
         * makes that lookup null.
         */
        @Override
        public void handleRoute(AdSession adSession, Map<String, String> map) {
            String adUnitId = map.get(decodeString(table[7], 41, table[5] - 1).intern());
            String message = map.get(decodeString(table[5] - 1, -table[6], table[13]).intern());
            int prefixSeed = table[5] - 1;
            AdLog.warn(decodeString(11, prefixSeed, prefixSeed | 0x15).intern() + message);
            pendingFutures.complete(adUnitId);
        }
    }
}
