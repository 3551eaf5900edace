/*
 * Handles incoming push messages, processing each one while a wake lock is held and releasing the
 * lock in finally. The message type and payload are read from the Bundle under keys built by
 * decode, and the sender and type are logged. If the application is not initialized, it is
 * initialized first, but only when the general permissions are granted; without them the message
 * is dropped. Dispatch then runs through three branches: one type requests license activation, a
 * locked portal state triggers a reconnect, and otherwise the payload goes to CommandManager and
 * the anti-theft sync task is cancelled.
 */
package com.google.android.c2dm;

import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import app.core.ActivationService;
import app.core.DeviceIdentity;
import app.core.LicenseSnapshot;
import app.core.PermissionUtils;
import app.core.SettingsRegistry;
import app.core.UcpStatusManager;

public class GcmMessageListenerService extends GcmListenerService {

    private static final byte[] STRING_DATA = new byte[]{103, 117, 11, -56, -17, 17, -9, -6, 4, -10, -18, 19, 3, 7, 4, -10, 45, -45,
            -24, -14, 0, 18, -6, 2, 69, -38, -44, 3, 2, 51, 26, 8, -14, 0, 18, -6, 2, -28, -10, 32, -24, -14, 0, 18, -6, 2,
            25, -29, -10, -1, 15, -9, 9, -13, 31, -18, -13, -4, 13, 6, -2, 8, -15, -15, 19, 3, 6, -2, -9, -5, 14, -26, 20, 6,
            -20, -6, 13, 13, 4, -3, -21, 4, -10, 45, -69, -17, 17, -9, -6, 58, 26};
    private static int seed = 199;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(this,
                decode(STRING_DATA[8], STRING_DATA[23], STRING_DATA[20]));
        try {
            handleMessage(from, data);
        } finally {
            // The release sits in finally so that the lock taken above is given back even when
            // handleMessage throws.
            DeviceIdentity.releaseWakeLock(wakeLock);
        }
    }

    /**
     * Processes the received push message.
     *
     * @param from message sender
     * @param data message data
     */
    private void handleMessage(String from, Bundle data) {
        byte b = STRING_DATA[20];
        // getString returns null for an absent key. A null type matches no constant, because
        // equals is called on the decoded string, so it falls through to the later branches.
        String pushKeyDataType = data.getString(decode(b, b, STRING_DATA[50]));
        String pushKeyDataPayload = data.getString(decode(STRING_DATA[30] + 1, STRING_DATA[23], STRING_DATA[11]));
        byte b3 = STRING_DATA[39];
        KMSLog.debug(decode(b3 + 1, STRING_DATA[72], STRING_DATA[20]), decode(-STRING_DATA[9], STRING_DATA[58], STRING_DATA[20]) + from);
        byte b4 = STRING_DATA[39];
        KMSLog.debug(decode(b4 + 1, STRING_DATA[72], STRING_DATA[20]), decode(77, STRING_DATA[59], STRING_DATA[20]) + pushKeyDataType);
        if (!KMSApplication.getInstance().isInitialized()) {
            // Missing permissions end handling here, before initialization and dispatch.
            if (!PermissionUtils.hasPermissions(KMSApplication.appContext, PermissionUtils.generalPermissions)) {
                return;
            }
            KMSApplication.getInstance().initialize();
        }
        // i and i2 only feed the decode arguments for the activation type constant.
        int i = STRING_DATA[89];
        int i2 = i - 1;
        // The branches are exclusive and checked in this order. While the device is connected
        // to the portal (the undenary lock flag), the client only reconnects and the payload is ignored. The payload reaches
        // CommandManager only when a command controller exists.
        if (decode(i - 1, i2 & 84, -STRING_DATA[49]).equals(pushKeyDataType)) {
            KMSApplication componentManager = KMSApplication.getInstance();
            LicenseSnapshot license = componentManager.getLicenseController().getItem();
            // Activation is requested only when the current license item is an ActivationService;
            // for any other item, this message type does nothing.
            if (license instanceof ActivationService)
                ((ActivationService) license).requestActivation(componentManager.getApplicationContext());
        } else if (SettingsRegistry.getUndenarySettings().isLocked()) {
            UcpStatusManager.getInstance().getMobileClient().connect();
        } else if (KMSApplication.getAntiTheftController() != null) {
            CommandManager.handlePushPayload(pushKeyDataPayload);
            KMSApplication.getAntiTheftController().cancelSyncTask();
        }
    }

    // Decodes an obfuscated string from STRING_DATA.
    private static String decode(int i, int i2, int i3) {
        // The length is i2 + 5 and the first char is 2*i3 + 71. Each next char subtracts
        // STRING_DATA entry i+4, i+5, ... in turn. A zero high byte maps each byte to a char from
        // 0 to 255.
        int i4 = i3 * 2 + 71;
        int i5 = -1;
        int length = i2 + 5;
        byte[] bArr = STRING_DATA;
        int i6 = i + 4;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        if (bArr == null) {
            i4 += -i6;
            i6++;
        }
        while (true) {
            i5++;
            bArr2[i5] = (byte) i4;
            if (i5 == last) {
                return new String(bArr2, 0).intern();
            }
            i4 += -bArr[i6];
            i6++;
        }
    }
}
