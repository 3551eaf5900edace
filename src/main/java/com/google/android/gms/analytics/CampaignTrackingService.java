/*
 * A started service that first releases the wake lock held by CampaignTrackingReceiver and then
 * handles one campaign string per start. When the config reports enabled, the intent extra is
 * never read and only a message is logged. An empty or absent campaign runs DispatchTask2 on the
 * host dispatcher. A campaign that is present is trimmed to the configured maximum and passed to
 * the campaign dispatcher wrapped in a CampaignDispatcher. Both paths carry the logger, the
 * main-thread handler and startId, and postResult uses these to post a CampaignStopTask onto that
 * handler.
 */
package com.google.android.gms.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.core.CampaignDispatcher;
import app.core.CampaignStopTask;
import app.core.CommonUtils;
import app.core.DispatchTask2;
import app.core.HitCallbacks;
import app.core.HostContext;
import app.core.Preconditions;

public class CampaignTrackingService extends Service {
    private static final byte[] encodedData = new byte[]{80, 79, -12, 101, 15, 1, 3, -11, 2, 15, -11, -31, 81, -65, 4, -10, -1, 17, -6, 4, -5, 80, -68, -7, -4, 9, 12, 70, -77, 3, 80, -65, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -70, 19, -7, 12, -3, -3, 9, 59, -25, -3, -3, 1, 21, -9, 2, -17, 15, 15, 1, 3, -11, 2, 15, -11, 52, 0, -78, 15, 1, 3, -11, 2, 15, -11, 82, 4, -67, -17, 6, 4, 19, -28, -10, -1, 17, -6, 4, -5, 28, -28, 19, 0, -6, 4, -3, 9, 22, -16, -11, -2, 15, 8, 0, 71, -65, 4, -9, 2, 9, 3, 56, 16, -81, 1, 21, -15, 0, 45, -25, 58, 14, -65, 4, -10, -1, 17, -6, 4, -5, -28, -10, -1, 17, -6, 4, -5, 28, -28, 19, 0, -6, 4, -3, 9, 22, -16, -11, -2, 15, 8, 0, 71, -71, -8, 85, -81, 1, 21, -15, 0, 13, -3, 9, 73, -83, 7, -23, 11, -17, 10, 13, 4, -15, 17, 3, 70, -71, -3, -3, 1, 21, -9, 2, 13, -17, 13, -4, 3, 80, -65, 4, -10, -1, 17, -6, 4, -5, 80, -6, -70, 17, 0, -6, 12, -4, 4, 71, -81, 12, 7, 1, 62, -28, -10, -1, 17, -6, 4, -5, 80, -66, 5, -17, 21, 67, -67, -17, 23, 0, 2, 3, 70, -82, 14, 5, 71, -75, 14, -21, 17, -2, -6, 10, 79, -81, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 12, -15, 23, 71, -63, -11, 12, 70, -85, 16, -1, 2, 78, -64, -1, 71, -65, -7, 5, -5, 2, 13, 3, 56, 16, -81, 12, -15, 23, 59, 14, -74, 5, -2, 6, -9, -28, -10, -1, 17, -6, 4, -5, 28, -28, 19, 0, -6, 4, -3, 9, 22, -16, -11, -2, 15, 8, 0, 71, -71, -8, 85, -81, 13, -11, 3, 2, 13, -3, 9, 73, -66, -9, -6, 11};
    private static Boolean serviceEnabled = null;
    private static int byteMask = 255;
    private Handler mainHandler;

    /**
     * The handler is built on the main looper the first time it is used and then kept for the life
     * of the service.
     */
    private Handler getMainHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(getMainLooper());
        }
        return this.mainHandler;
    }

    // Decodes a string stored as running byte deltas in encodedData.
    private static String decodeString(int valueBase, int offsetBase, int lengthBase) {
        byte[] data = encodedData;
        int value = valueBase + 67;
        int length = 80 - lengthBase;
        int index = -1;
        int offset = offsetBase + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = offset + -value + 2;
            offset++;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0).intern();
            }
            value = value + -data[offset] + 2;
            offset++;
        }
    }

    private void releaseWakeLock() {
        try {
            // This synchronizes on the receiver's lock so a release cannot interleave with the
            // receiver creating or acquiring the lock. The isHeld check skips a release when
            // nothing is held.
            synchronized (CampaignTrackingReceiver.lock) {
                if (CampaignTrackingReceiver.wakeLock != null && CampaignTrackingReceiver.wakeLock.isHeld()) {
                    CampaignTrackingReceiver.wakeLock.release();
                }
            }
        } catch (SecurityException e) {
        }
    }

    public static boolean isServiceEnabled(Context context) {
        Preconditions.checkNotNull(context);
        if (serviceEnabled != null) {
            return serviceEnabled.booleanValue();
        }
        boolean result = CommonUtils.isServiceEnabled(context, CampaignTrackingService.class);
        serviceEnabled = Boolean.valueOf(result);
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HitCallbacks log = HostContext.getInstance(this).getHitCallbacks();
        byte b = encodedData[68];
        // encodedData[68] is 0, so this message is decoded from offset 132 with length 38.
        log.logInfo(decodeString(b, b | 128, byteMask & 42));
    }

    @Override
    public void onDestroy() {
        HitCallbacks log = HostContext.getInstance(this).getHitCallbacks();
        byte b = encodedData[68];
        // The stop message comes from offset 294 with length 40.
        log.logInfo(decodeString(b, b | 290, byteMask & 40));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        releaseWakeLock();
        HostContext context = HostContext.getInstance(this);
        HitCallbacks logger = context.getHitCallbacks();
        String rawCampaignString = null;
        int i;
        int i2;
        if (context.getConfig().isEnabled()) {
            i = byteMask;
            // 255 & 933 is 165 and 165 & 123 is 33, which gives offset 169 and length 47.
            i2 = i & 18;
            i = i & 933;
            logger.logMessage(decodeString(i2, i, i & 123));
        } else {
            i = byteMask & 47;
            byte b = encodedData[68];
            // The extra name is decoded from offset 4 with length 8.
            rawCampaignString = intent.getStringExtra(decodeString(i, b, b | 72));
        }
        Handler handler = getMainHandler();
        // If the config is enabled, rawCampaignString is still null, so this branch always runs;
        // the error is logged only when the extra was missing or empty.
        if (TextUtils.isEmpty(rawCampaignString)) {
            if (!context.getConfig().isEnabled()) {
                i = encodedData[170];
                logger.logError(decodeString(i, encodedData[41], encodedData[81]));
            }
            context.getDispatcher().execute(new DispatchTask2(this, logger, handler, startId));
        } else {
            int campaignLength = context.getConfig().getMaxLength();
            // For example, with a maximum of 100 and a 150-character campaign, the warning logs
            // 150 and 100 and only the first 100 characters are dispatched.
            if (rawCampaignString.length() > campaignLength) {
                i = encodedData[68];
                logger.logWarning(decodeString(i, i | 211, encodedData[68]), Integer.valueOf(rawCampaignString.length()), Integer.valueOf(campaignLength));
                rawCampaignString = rawCampaignString.substring(0, campaignLength);
            }
            logger.logEventDetails(decodeString(encodedData[68], encodedData[0], -encodedData[11]), Integer.valueOf(startId), rawCampaignString);
            context.getCampaignDispatcher().dispatch(rawCampaignString, new CampaignDispatcher(this, logger, handler, startId));
        }
        // The value 2 is Service.START_NOT_STICKY, so the system does not recreate the service
        // after it is killed unless new start intents arrive.
        return 2;
    }

    /**
     * This takes the same logger, handler and startId that onStartCommand passes to its dispatch
     * tasks.
     */
    public void postResult(HitCallbacks logger, Handler handler, int startId) {
        handler.post(new CampaignStopTask(this, startId, logger));
    }
}
