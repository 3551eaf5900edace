/*
 * Drives one ad load with a timeout. startLoading posts a delayed timeout task on the main handler
 * and then calls the subclass's load(). The load ends through onFinished, when the web view client
 * reports back, or through reset. The shared active flag lets only the first of these deliver a
 * result to the callback and cancel the timeout. Each result is an AdLoadResult built from the
 * config snapshot and the current session data.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class AbstractLoader implements Supplier, AppWebViewClient.ResultCallback {
    private static final byte[] encodedBytes = {
            103, 117, 11, -56, 15, -2,
            21, -12, -3, 19, -86, 83,
            -12, 10, -9, 2, 14, -81,
            85, -18, 19, -7, -74, 79,
            -8, 1, 0, 16, -82, 85,
            -4, -78, 67, 4, -68, 68,
            -1, 12, 1, -6, 0, -67,
            80, 0, -77, 54, -11, -40,
            85, -11, 11, -12, -3, 4,
            -53, 15, -2, -11, 20, -3,
            19, -86, 71, 4, 6, -4,
            11, -10, -2, 0, -67, 77,
            4, -13, 4, 6, 6, -6, -56
    };
    private static int seed = 125;
    private Runnable timeoutTask;
    protected final Object lock = new Object();
    /**
     * Cleared by the first of reset or onFinished via getAndSet(false); any later call sees false
     * and returns without delivering a second result.
     */
    AtomicBoolean active = new AtomicBoolean(true);
    protected final Context context;
    protected final AdLoadResult.Snapshot config;
    /**
     * Starts as the snapshot's request; deliverResult replaces it for any code except -2, and
     * buildParams then reads its fields from the replacement.
     */
    protected SessionData response;
    protected final AdSession loader;
    protected final ModuleLoader.Callback callback;

    protected AbstractLoader(Context context2, AdLoadResult.Snapshot snapshot, AdSession adSession, ModuleLoader.Callback callback2) {
        context = context2;
        config = snapshot;
        response = config.request;
        loader = adSession;
        callback = callback2;
    }

    /**
     * Copies fields from the config snapshot, its source helper and the current response, so it
     * must run after deliverResult has settled which response to use.
     */
    private AdLoadResult buildParams(int resultCode) {
        AdRequestHelper adRequestHelper = config.source;
        return new AdLoadResult(adRequestHelper.callback, loader, response.tags, resultCode,
                response.labels, response.references, response.priority, response.size,
                adRequestHelper.format, response.pinned, null, null,
                null, null, null, response.lastModified, config.metadata,
                response.timestamp, config.startTime, response.duration, response.summary, config.extras, null);
    }

    // Decodes a string from encodedBytes.
    private static String knead5(int mod, int length2, int shift) {
        // Each output byte is the running key, and the next key adds the table byte at the
        // advancing offset minus one; the loop stops after 52 - mod * 27 bytes. new String(bytes,
        // 0) maps each byte to a char with a zero high byte.
        int key = 87 - shift * 3;
        byte[] table = encodedBytes;
        int shift2 = 54 - length2 * 51;
        int i = 0;
        int length = 52 - mod * 27;
        byte[] result = new byte[length];
        if (table == null) {
            key = key + shift2 - 1;
        }
        while (true) {
            result[i++] = (byte) key;
            shift2++;
            if (i == length) {
                return new String(result, 0);
            }
            key = key + table[shift2] - 1;
        }
    }

    @Override
    public Object get2() {
        return startLoading();
    }

    @Override
    public void reset() {
        // Returns early if onFinished or an earlier reset already ran, so the loader is stopped
        // and -1 delivered at most once.
        if (!active.getAndSet(false)) {
            return;
        }
        loader.stopLoading();
        AdLogger.getBuildInfo().pauseWebView(loader.getWebView());
        deliverResult(-1);
        DeviceInfoHelper.mainHandler.removeCallbacks(timeoutTask);
    }

    protected abstract void load();

    public final Void startLoading() {
        Preconditions.require(knead5(encodedBytes[26], encodedBytes[25], encodedBytes[26]).intern());
        // A new timeout task is created on each call; reset and onFinished remove this same
        // instance from the main handler.
        timeoutTask = new SyncRunnable(this);
        DeviceInfoHelper.mainHandler.postDelayed(timeoutTask, Defaults2.loadTimeout.get().longValue());
        load();
        return null;
    }

    protected void deliverResult(int resultCode) {
        // -2 keeps the existing session data; any other code, such as -1 from a reset or failed
        // finish, replaces it with SessionData built from the code and the old size.
        if (resultCode != -2) {
            response = new SessionData(resultCode, response.size);
        }
        callback.onResult(buildParams(resultCode));
    }

    @Override
    public void onFinished(AdSession adSession, boolean deliverResult) {
        AdLog.debug(knead5(encodedBytes[25], encodedBytes[26], encodedBytes[26]).intern());
        if (!active.getAndSet(false)) {
            return;
        }
        // With the default getDefaultResultCode, a successful finish delivers -2 and keeps the
        // original response, while deliverResult false delivers -1 and replaces it.
        deliverResult(deliverResult ? getDefaultResultCode() : -1);
        DeviceInfoHelper.mainHandler.removeCallbacks(timeoutTask);
    }

    /**
     * Subclasses may override this to report another code on success; returning -2 leaves the
     * response untouched.
     */
    protected int getDefaultResultCode() {
        return -2;
    }
}
