/*
 * A broadcast receiver that logs each incoming intent's action through the host context's hit
 * callbacks, choosing one of two decoded messages by whether the config reports enabled. When the
 * action equals a decoded action string, it starts AnalyticsService with that same action and, if
 * AnalyticsService reports itself enabled, acquires a shared wake lock under the static lock. All
 * text is rebuilt at runtime by decodeString, and enabledCache keeps the first result of the
 * exported-receiver check.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.CommonUtils;
import app.core.HitCallbacks;
import app.core.HostContext;
import app.core.Preconditions;
import app.core.WakeLockHolder2;

public final class AnalyticsReceiver extends BroadcastReceiver {
    private static final byte[] encodedData = new byte[]{108, 15, -75, 72, 43, -15, 9, 11, -7, -13, -8, 14, -85, 53, 8, 8, -8, -27, 33, -14, 6, 31, 15, -15, -8, 0, -71, 31, 43, -15, 9, 11, -7, -13, -8, 14, -35, 17, -4, 0, 2, 11, -19, 11, -84, 69, 6, 3, 43, -15, 9, 11, -7, -13, -8, 14, -85, 81, -16, 11, 2, -15, -8, 0, -71, 63, 17, -86, 80, -11, 8, -10, -77, 77, -11, -72, 76, -1, 3, -86, 81, -1, -21, 15, 0, -13, 3, -9, -59, -16, 36, 39, 1, -84, 75, 0, 1, -15, -71, 80, -15, 5, -5, -10, -1, 8, -9, -71, 63, 11, -15, 9, 11, -7, -13, -8, 14, -73, -14, 63, 1, -2, -70, 82, -14, -5, -71, 53, -24, 8, -8, 24, -21, 1, -14, 6, -45, 78, -13, 11, -7, -6, 8, -2, -12, 4, -3, -80, 82, -7, -81, 87, -12, 4, -5, -84, 75, -14, 11, -7, -5, -3, 12, -1, -72, -16, 49, 16, -2, -71, 70, 10, -2, -6, -56, -13, -2, 54, 6, -2, -67, 55, 3, -63, 7, 24, 16, -51, 68, -17, -76, 68, 7, 1, -84, 71, 3, 3, -1, -4, 1, -20, 15, -13, 4, -3, 3, -71, 10, -4, -65, 55, 6, -2, -10, 3, -9, -57, 49, 11, -12, 12, -5, -8, -7, -56, 55, 4, 4, -71, 49, 11, -15, 9, 11, -7, -13, -8, 14, -71, 17, 11, -15, 9, 11, -7, -13, -8, 14, 10, -29, 3, 8, -5, -17, 17, -19, 3, 33, -14, -4, 9, -78, 31, 43, -15, 9, 11, -7, -13, -8, 14, -35, 17, -4, 0, 2, 11, -19, 11, -84, 69, 6, 3};
    static Boolean enabledCache = null;
    private static int offsetSeed = 206;
    static WakeLockHolder2 wakeLock = null;
    static Object lock = new Object();

    // Decodes a string stored as running byte deltas in encodedData.
    private static String decodeString(int offsetBase, int lengthBase, int valueBase) {
        int index = 0;
        int offset = offsetBase + 4;
        int value = 99 - valueBase;
        byte[] data = encodedData;
        int length = lengthBase + 18;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = offset;
            offset++;
            value = previous + value + 2;
        }
        while (true) {
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            byte b = data[offset];
            offset++;
            value = value + b + 2;
        }
    }

    public static boolean isReceiverEnabled(Context context) {
        Preconditions.checkNotNull(context);
        // After the first call the cached answer is returned and the context is not consulted
        // again.
        if (enabledCache != null) {
            return enabledCache.booleanValue();
        }
        boolean result = CommonUtils.isReceiverExported(context, AnalyticsReceiver.class, false);
        enabledCache = Boolean.valueOf(result);
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HostContext appContext = HostContext.getInstance(context);
        HitCallbacks logger = appContext.getHitCallbacks();
        String action = intent.getAction();
        if (appContext.getConfig().isEnabled()) {
            logger.logEvent(decodeString(encodedData[37], encodedData[171], encodedData[21]), action);
        } else {
            // 206 | 48 is 254, so this message is read from index 258.
            logger.logEvent(decodeString(offsetSeed | 48, encodedData[6], encodedData[131] - 1), action);
        }
        // Calling equals on the decoded string means a null action simply fails the match.
        if (decodeString(offsetSeed - 2, encodedData[18], encodedData[25]).equals(action)) {
            boolean canWakeLock = AnalyticsService.isServiceEnabled(context);
            Intent serviceIntent = new Intent(context, AnalyticsService.class);
            serviceIntent.setAction(decodeString(offsetSeed - 2, encodedData[18], encodedData[25]));
            synchronized (lock) {
                context.startService(serviceIntent);
                // The wake lock is taken only when AnalyticsService reports itself enabled; the
                // service is started either way.
                if (canWakeLock) {
                    try {
                        // The holder is created on the first matching broadcast and reused
                        // afterwards. encodedData[25] is 0, so its tag is decoded from offset 4
                        // with length 18.
                        if (wakeLock == null) {
                            byte b = encodedData[25];
                            wakeLock = new WakeLockHolder2(context, 1, decodeString(b, b, b | 34));
                            wakeLock.setReferenceCounted(false);
                        }
                        wakeLock.acquire(1000L);
                    } catch (SecurityException e) {
                        logger.logError(decodeString(encodedData[4] + 1, 143, encodedData[18] + 1));
                    }
                }
            }
        }
    }
}
