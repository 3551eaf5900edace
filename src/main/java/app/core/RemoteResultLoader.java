/*
 * Loads a result from a remote adapter service and blocks the calling thread until that result
 * arrives or a time budget runs out. fetchResult holds the lock, posts a LoadCompleteTask carrying
 * a fresh zzeg result to the main handler, then waits on the lock while state is still -2.
 * onResult, onResultWithData or disconnect set state under the same lock and notify, which ends
 * the wait. createService picks the service, either a bundled adapter built by reflection or one
 * from the factory. sendRequest chooses the remote call overload from the session config, the
 * extras flag and the fixed option.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzem;
import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzep;
import com.google.android.gms.internal.zzet;

import java.util.List;

import unnamed.DexLoader10;

/**
 * Receives the remote adapter's result through AdResponseHolder.Callback and hands it, together with
 * the final state, to the thread blocked in fetchResult.
 */
@Keep
public final class RemoteResultLoader implements AdResponseHolder.Callback {

    private static final byte[] STRING_TABLE = {24, -14, 15, 36, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 4, 16, -68, 64,
            -7, 0, 6, -7, 20, -10, 7, 0, -63, 20, 36, -14, 30, -5, -42, 36, -2, 16, 5, -14, 14, 13, -1, -62, 58, 9, 1,
            -7, 6, -6, -54, 52, 4, 16, -68, 64, -7, 0, 6, -7, 20, -10, 7, 0, -63, 54, 19, -1, 2, -4, -1, -7, 18, -16,
            10, 7, -69, 22, 51, -1, 2, -4, -1, -39, 50, -16, 10, 7, -50, 36, -2, 16, 5, -14, 14, 13, -1, -62, 58, 9, 1,
            -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 52, 4, 16, -68, 64, -7, 0, 6, -7, 20, -10,
            7, 0, -63, 54, 19, -1, 2, -4, -1, -7, 18, -16, 10, 7, -69, 22, 51, -1, 2, -4, -1, -39, 50, -16, 10, 7, -50,
            36, -2, 16, 5, -14, 14, 45, 7, -8, -7, -67, 79, 2, 6, -83, 69, 2, 15, 2, -1, -2, 11, -88, 78, -7, 0, 6, -7,
            20, -10, 7, 0, -77, 66, 4, -2, 16, 5, -14, 14, -67, 45, 7, -8, -7, -67, 79, 2, 6, -83, 83, -12, 13, 5, -15,
            15, 2, -83, 66, 4, -67, 71, 13, -2, -1, -76, 78, -7, 0, 6, -7, 20, -10, 7, 0, -77, 66, 4, -2, 16, 5, -14,
            14, -67, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 4, 16, -68, 64, -7, 0, 6, -7, 20, -10, 7, 0, -63, 52, 4,
            10, 3, -12, -51, 20, 36, -22, 35, -12, -32, 36, -2, 16, 5, -14, 14, -14, 8, -11, 14, -6, 15, 1, -19, 16, -8,
            16, 4, -7, 4, -6, -11, 11, -4, 38, 6, 2, -18, 14, 7, -10, -7, 20, -10, 6, -6, -70, 78, -7, 0, 6, -7, 20,
            -10, 7, 0, -77, 66, 4, -2, 16, 5, -14, 14, -55, -25, 45, 7, -8, -7, -67, 79, 2, 6, -83, 74, 6, 6, 2, -18,
            14, 7, -10, -7, 20, -14, -68, 78, -7, 0, 6, -7, 20, -10, 7, 0, -77, 66, 4, -2, 16, 5, -14, 14, -55, -25, 22,
            5, -7, 0, -67, 80, 7, 0, -83, 88, -21, 9, 12, -10, 6, -6, -70, 71, 10, 4, -81, 66, 4, -2, 16, 5, -14, 14,
            -67, 28, 9, 4, -75, 85, -4, -78, 69, 2, 16, -14, 14, -4, -3, 6, -8, -68, 85, -11, -2, -68, 68, 19, -1, 2,
            -4, -1, -76, 70, 18, -16, 10, 7, -76, 77, -82, 87, -16, 14, 2, -9, 7, 0, -65, -11, 66, 19, 1, 3, -7, -3, 6,
            -6, -70, 85, -11, -2, -68, 80, -2, -7, -67, 80, 0, -8, -54};
    /**
     * Only used in bit arithmetic for decode arguments, for example 137 | 0x102 is 395, so decode
     * starts reading deltas at index 4.
     */
    private static int stringKey = 137;

    /**
     * Monitor for wait and notify, and the guard for state and statusData, which the waiting
     * thread and the callbacks share.
     */
    final Object lock = new Object();
    zzen remoteService;
    /**
     * -2 means pending and keeps awaitReady looping. -1 is set on interrupt or disconnect, 3 on
     * timeout and 5 when the remote call throws. Any other value comes from a callback.
     */
    int state = -2;

    private final Context context;
    private final String name;
    private final long timeout;
    private final List<String> extraNames;
    private final boolean hasExtras;
    private final AdSizeParcel clientOptions;
    private final ArticleEntry requestInfo;
    private final ClientConfig2 sessionConfig;
    private final ParcelData2 loaderConfig;
    private final zzem serviceFactory;
    private final ResultHolder2 extraParams;
    private zzep statusData;

    public RemoteResultLoader(Context context, String name, zzem loaderFactory, ApiResponse contentConfig, 
            ArticleEntry aboutInfo, ParcelData2 loaderConfig, AdSizeParcel clientOptions, 
            ClientConfig2 sessionConfig, boolean hasExtras, ResultHolder2 extraParams, List<String> extraNames) {
        this.context = context;
        this.serviceFactory = loaderFactory;
        this.requestInfo = aboutInfo;
        // A name equal to this decoded string is swapped for whatever resolveDefaultName returns.
        if (decode(359, STRING_TABLE[382], -STRING_TABLE[273]).equals(name)) {
            this.name = resolveDefaultName();
        } else {
            this.name = name;
        }
        // -1 marks an unset value and falls back to 10000 ms, so a timestamp of -1 gives a
        // 10-second budget.
        this.timeout = contentConfig.timestamp != -1L ? contentConfig.timestamp : 10000L;
        this.loaderConfig = loaderConfig;
        this.clientOptions = clientOptions;
        this.sessionConfig = sessionConfig;
        this.hasExtras = hasExtras;
        this.extraParams = extraParams;
        this.extraNames = extraNames;
    }

    private String resolveDefaultName() {
        try {
            // An empty label, or a RemoteException from the factory query, gives the same decoded
            // name as the constructor's comparison string.
            if (!TextUtils.isEmpty(requestInfo.extrasLabel)) {
                return serviceFactory.僅輸入原文(requestInfo.extrasLabel)
                        ? decode(305, STRING_TABLE[20], -STRING_TABLE[273])
                        : decode(359, STRING_TABLE[382], -STRING_TABLE[273]);
            }
        } catch (RemoteException exception) {
            byte key = STRING_TABLE[20];
            AdLog.warn(decode(key, key, STRING_TABLE[265]));
        }
        return decode(359, STRING_TABLE[382], -STRING_TABLE[273]);
    }

    private void waitForResult(long startTimeA, long timeoutA, long startTimeB, long timeoutB) {
        long now = SystemClock.elapsedRealtime();
        // Two budgets are checked at once. With startTimeA 0, timeoutA 10000 and now 4000,
        // remainingA is 6000.
        long remainingA = timeoutA - (now - startTimeA);
        long remainingB = timeoutB - (now - startTimeB);
        // Either budget running out ends the wait with state 3, so the earlier deadline always
        // wins.
        if (remainingA <= 0L || remainingB <= 0L) {
            AdLog.info(decode(STRING_TABLE[31] - 1, STRING_TABLE[298] - 1, STRING_TABLE[71] - 1));
            state = 3;
            return;
        }
        try {
            // The caller must hold lock, or wait throws IllegalMonitorStateException. The wait
            // releases the lock so callbacks can enter. For example, remaining budgets of 6000 and
            // 3000 give a 3000 ms wait.
            lock.wait(Math.min(remainingA, remainingB));
        } catch (InterruptedException exception) {
            // Setting a non-pending state makes awaitReady stop looping after an interrupt.
            state = -1;
        }
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int offset, int length, int start) {
        // The output length is 67 minus length, so length 60 gives 7 bytes. Reading starts at
        // index 399 minus offset.
        int size = 67 - length;
        int index = 0;
        int position = 399 - offset;
        byte[] data = STRING_TABLE;
        // The first byte is start plus 67. Each following byte is the previous one plus the next
        // table delta minus 1.
        int value = start + 67;
        byte[] out = new byte[size];
        if (data == null) {
            int previous = position;
            position++;
            value = previous + size - 1;
        }
        while (true) {
            out[index] = (byte) value;
            if (++index == size) {
                // The deprecated hibyte constructor with 0 maps each byte to a char whose high
                // byte is zero.
                return new String(out, 0).intern();
            }
            byte delta = data[position];
            position++;
            value = value + delta - 1;
        }
    }

    private void awaitReady(long startTimeA, long timeoutA, long startTimeB, long timeoutB) {
        // The loop re-checks state after every return from wait, so early wakeups simply wait
        // again on freshly computed remaining time. A callback that reports -2 does not end the
        // wait.
        while (state == -2) {
            waitForResult(startTimeA, timeoutA, startTimeB, timeoutB);
        }
    }

    private void sendRequest(zzeg result) {
        // Only for this adapter name, requestInfo.source is stored in the adapter's bundle inside
        // loaderConfig.metadata. A new bundle is created when none exists, and putBundle attaches
        // it.
        if (decode(stringKey | 0x102, STRING_TABLE[31], -STRING_TABLE[273]).equals(name)) {
            Bundle extras = loaderConfig.metadata.getBundle(name);
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString(decode(119, 48, 48), requestInfo.source);
            loaderConfig.metadata.putBundle(name, extras);
        }
        try {
            // Below this threshold, overloads that omit requestInfo.metadata are used, picked by
            // clientOptions.fixed alone.
            if (sessionConfig.height < 4100000) {
                if (clientOptions.fixed) {
                    remoteService.難經本義(zze.難經本義(context), loaderConfig, requestInfo.extras, result);
                } else {
                    remoteService.難經本義(zze.難經本義(context), clientOptions, loaderConfig, requestInfo.extras, result);
                }
            } else if (hasExtras) {
                remoteService.難經本義(zze.難經本義(context), loaderConfig, requestInfo.extras, requestInfo.metadata, result, extraParams, extraNames);
            } else if (clientOptions.fixed) {
                remoteService.難經本義(zze.難經本義(context), loaderConfig, requestInfo.extras, requestInfo.metadata, result);
            } else {
                remoteService.難經本義(zze.難經本義(context), clientOptions, loaderConfig, requestInfo.extras, requestInfo.metadata, result);
            }
        } catch (RemoteException exception) {
            AdLog.warn(decode(204, STRING_TABLE[0] - 1, STRING_TABLE[20]), exception);
            // Routing the failure through onResult sets state to 5 and wakes the thread blocked in
            // fetchResult.
            onResult(5);
        }
    }

    /**
     * Static package-level entry that forwards to the private sendRequest.
     */
    static void dispatchRequest(RemoteResultLoader loader, zzeg result) {
        loader.sendRequest(result);
    }

    final zzen createService() {
        AdLog.info(decode(101, stringKey >>> 2, STRING_TABLE[11]) + name);
        // Bundled adapters are considered only when this flag is set and the name matches one of
        // the two decoded names. Otherwise the factory is asked.
        if (Defaults2.useBundledAdapters.get().booleanValue()) {
            if (decode(161, STRING_TABLE[0], -STRING_TABLE[273]).equals(name)) {
                ServiceCallbacks adapter;
                try {
                    // The class is looked up by name through DexLoader10, created with its
                    // no-argument constructor and wrapped in zzet.
                    adapter = (ServiceCallbacks) DexLoader10.findClass("o.調").getDeclaredConstructor()
                            .newInstance();
                } catch (Throwable e) {
                    // The cause, or the throwable itself when it has none, is rethrown unchecked,
                    // so reflection wrappers do not hide the constructor's own failure.
                    throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
                }
                return new zzet(adapter);
            }
            if (decode(stringKey | 0x102, STRING_TABLE[31], -STRING_TABLE[273]).equals(name)) {
                ServiceCallbacks adapter;
                try {
                    adapter = (ServiceCallbacks) DexLoader10.findClass("o.飲").getDeclaredConstructor()
                            .newInstance();
                } catch (Throwable e) {
                    throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
                }
                return new zzet(adapter);
            }
        }
        try {
            return serviceFactory.難經本義(name);
        } catch (RemoteException exception) {
            AdLog.debug(decode(STRING_TABLE[169], 26, STRING_TABLE[20]) + name, exception);
            // A null service is handed unchanged to AdResponseHolder by fetchResult.
            return null;
        }
    }

    public AdResponseHolder fetchResult(long minWait, long maxWait) {
        synchronized (lock) {
            long currentTime = SystemClock.elapsedRealtime();
            zzeg result = new zzeg();
            // The posted task shares the same zzeg instance that goes into the returned holder.
            DeviceInfoHelper.mainHandler.post(new LoadCompleteTask(this, result));
            // The timeout field is the first budget, measured from now. minWait serves as the
            // second budget's start time and maxWait as its length. state is never set back to -2
            // here, so once it holds a final value, a later call returns without waiting.
            awaitReady(currentTime, timeout, minWait, maxWait);
            AdResponseHolder callback = new AdResponseHolder(requestInfo, remoteService, name, result, state, statusData);
            return callback;
        }
    }

    public void disconnect() {
        synchronized (lock) {
            try {
                if (remoteService != null) {
                    // The remote call is skipped when no service is set. Either way state becomes
                    // -1 and the waiter is released.
                    remoteService.難經本義卷上();
                }
            } catch (RemoteException exception) {
                AdLog.warn(decode(stringKey | 0x66, STRING_TABLE[31] + 1, STRING_TABLE[20]), exception);
            }
            state = -1;
            // notify wakes a single waiter, which is enough for the one fetchResult caller that
            // holds the wait.
            lock.notify();
        }
    }

    @Override
    public void onResult(int resultCode) {
        synchronized (lock) {
            state = resultCode;
            lock.notify();
        }
    }

    @Override
    public void onResultWithData(int resultCode, zzep data) {
        synchronized (lock) {
            state = resultCode;
            // Both values are written under the lock before notify, so the woken thread sees them
            // together when it builds the holder.
            statusData = data;
            lock.notify();
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is erased, so the cast never fails and a checked throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
