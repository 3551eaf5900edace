/*
 * Runs one native ad request on a background executor, waits at most 60 seconds for it, and hands
 * the outcome to the main thread. The public constructor builds a NativeAdLoadTask from the
 * context and config pieces. doWork submits that task and blocks on its future, turning each kind
 * of failure into an error code. onCancel can cancel the same future from another thread, and both
 * methods reach the future through a shared lock. Every path ends by posting one
 * ResultDeliveryRunnable, which carries either the loaded result or a fallback built from the
 * request snapshot.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.zzn;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Keep
public class AdRequestTask4 extends BackgroundTask {
    /**
     * Byte table read by decodeString; entry 0 also supplies all three seeds for the timeout
     * warning text.
     */
    private static final byte[] encodedRequestKey = new byte[]{0, -85, 32, 36, 20, 3, -9, -2, -69, 78, 5, -2, -85, 86, -23, 7, 10, -12, 4, -8, -72, 69, 8, 2, -83, 77, -14, 18, -12, 12, -18, -70, 64, 2, -55};
    private static int sCode = 154;
    /**
     * Written under lock in doWork and read under lock in onCancel, so a cancel that arrives
     * before submission finds null and does nothing.
     */
    private Future<AdLoadResult> pendingRequest;
    private final Object lock = new Object();
    private final AdLoadResult.Snapshot requestConfig;
    private final SessionData requestInfo;
    final ModuleLoader.Callback listener;
    private final NativeAdLoadTask adRequester;

    public AdRequestTask4(Context context, zzn adsConfigManager, AsyncLoader loadFeature, AdLoadResult.Snapshot snapshot, ViewListener clickTracker, ModuleLoader.Callback listener) {
        this(snapshot, listener, new NativeAdLoadTask(context, adsConfigManager, loadFeature, new RequestManager(context), clickTracker, snapshot));
    }

    /**
     * Package-private so a requester that is already built can be passed in; requestInfo is the
     * snapshot's request field.
     */
    AdRequestTask4(AdLoadResult.Snapshot requestSnapshot, ModuleLoader.Callback listener, NativeAdLoadTask adRequester) {
        this.requestConfig = requestSnapshot;
        this.requestInfo = requestSnapshot.request;
        this.listener = listener;
        this.adRequester = adRequester;
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int padding = 4 - indexSeed * 4;
        byte[] encodedArray = encodedRequestKey;
        int iterator = 0;
        // The output length is lengthSeed*2+32 and the first byte is valueSeed*2+84; each later
        // byte adds the table entry at the running index plus 1, starting at index 4-indexSeed*4.
        int stringLength = lengthSeed * 2 + 32;
        int charValue = valueSeed * 2 + 84;
        byte[] result = new byte[stringLength];
        int lastIndex = stringLength - 1;
        if (encodedArray == null) {
            charValue = padding + charValue + 1;
            padding++;
        }
        while (true) {
            result[iterator] = (byte) charValue;
            if (iterator == lastIndex) {
                // The hibyte constructor with 0 turns each byte into a char whose high byte is
                // zero.
                return new String(result, 0);
            }
            iterator++;
            // The index moves one entry per output char, so the table must hold stringLength-1
            // entries from the start index on.
            charValue = charValue + encodedArray[padding] + 1;
            padding++;
        }
    }

    /**
     * The error code goes in with null payload fields and a false flag, while priority, size,
     * format, timing and metadata are copied from the snapshot so the receiver still sees which
     * request failed.
     */
    private AdLoadResult createFallbackResult(int error) {
        return new AdLoadResult(this.requestConfig.source.callback, null, null, error, null, null, this.requestInfo.priority, this.requestInfo.size, this.requestConfig.source.format, false, null, null, null, null, null, this.requestInfo.lastModified, this.requestConfig.metadata, this.requestInfo.timestamp, this.requestConfig.startTime, this.requestInfo.duration, this.requestInfo.summary, this.requestConfig.extras, null);
    }

    @Override
    public void onCancel() {
        synchronized (this.lock) {
            if (this.pendingRequest != null) {
                this.pendingRequest.cancel(true);
            }
        }
    }

    @Override
    public void doWork() {
        int error;
        AdLoadResult result = null;
        try {
            synchronized (this.lock) {
                this.pendingRequest = AsyncExecutor.submit(this.adRequester);
            }
            // The future is read outside the lock here; if it returns normally the code is -2.
            result = this.pendingRequest.get(60000L, TimeUnit.MILLISECONDS);
            error = -2;
        } catch (TimeoutException e) {
            byte keySeed = encodedRequestKey[0];
            AdLog.warn(decodeString(keySeed, keySeed, keySeed).intern());
            error = 2;
            this.pendingRequest.cancel(true);
        } catch (ExecutionException e2) {
            // The task itself threw. InterruptedException and CancellationException, the latter
            // raised when onCancel cancelled the future, both map to -1.
            error = 0;
        } catch (InterruptedException e3) {
            error = -1;
        } catch (CancellationException e4) {
            error = -1;
        }
        // The result is posted through the handler held in mainHandler. If get returned null,
        // result stays null and error is -2, so the fallback carries -2.
        DeviceInfoHelper.mainHandler.post(new ResultDeliveryRunnable(this, result != null ? result : createFallbackResult(error)));
    }
}
