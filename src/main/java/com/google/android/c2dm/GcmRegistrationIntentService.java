/*
 * Runs on the IntentService worker thread. If Play Services report success, it fetches the
 * Instance ID token; when that token differs from the saved one, it stores it and reports the
 * registration. If no token is stored afterwards, it reschedules itself through AlarmManager and
 * doubles the saved backoff, so the delays run 1x, 2x, 4x of the first stored value. The public
 * static register() sends a report only once a token is stored. It goes to the portal's mobile
 * client when the lock flag is set; otherwise a started anti-theft controller is asked to sync
 * statuses.
 */
package com.google.android.c2dm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.iid.InstanceID;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import app.core.AppContext;
import app.core.Clock;
import app.core.PreferenceHelper;
import app.core.SettingsRegistry;
import app.core.StatusLabels;
import app.core.UcpStatusManager;

/**
 * GcmRegistrationIntentService obtains the GCM token and reports the push registration.
 */
public class GcmRegistrationIntentService extends IntentService {

    private static final byte[] STRING_DATA = new byte[]{91, 86, -66, 19, 7, -1, 4, 5, -3, 3, 5, -5, 3, 9, -4, -17, 0, 32, -35, -4, 17, -7,
            -4, 35, -16, -11, -2, 15, 8, 0, -25, -6, -1, 9, 3, 70, -82, 7, 81, -65, -10, 4, -1, 6, 9, -13, 17, 71, -82, 7, 6, 8, -7, 80,
            -80, 15, 1, -10, 15, -12, 13, -9, 13, -15, 7, 6, -8, 47, -48, -17, 0, 0, -8, 1, 4, 19, -17, 13, -4, 3, 80, -50, -25, 6, 8,
            -7, 54, 28, 6, -8};
    private static int seed = 240;

    public GcmRegistrationIntentService() {
        // IntentService uses this name for its worker thread; the same built string serves as the
        // log tag below.
        super(decode(-STRING_DATA[25], STRING_DATA[60], STRING_DATA[27]));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (checkPlayServices())
            fetchToken();
        // This check runs after fetchToken, so a skipped or failed fetch with nothing stored leads
        // to a retry. TextUtils.isEmpty treats null as empty too.
        if (TextUtils.isEmpty(PreferenceHelper.getString()))
            scheduleRetry();
    }

    /**
     * Checks whether Google Play Services are available.
     *
     * @return true if Google Play Services are available
     */
    private boolean checkPlayServices() {
        // Any code other than ConnectionResult.SUCCESS skips the token fetch.
        return Clock.getInstance().getErrorCode(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Fetches the InstanceID token and registers it when it has changed.
     */
    private void fetchToken() {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            byte b = STRING_DATA[16];
            byte b2 = STRING_DATA[13];
            String authorizedEntity = decode(b, b2, b2 | 32);
            byte b3 = STRING_DATA[16];
            // The sender and scope are built strings, and no extras bundle is passed.
            String token = instanceID.getToken(authorizedEntity, decode(84, b3, b3 | 26), null);
            KMSLog.info(decode(-STRING_DATA[25], STRING_DATA[60], STRING_DATA[27]), decode(61, 21, 26) + token);
            // An unchanged token returns before storing or registering, so a repeated refresh does
            // not report again.
            if (PreferenceHelper.getString().equals(token)) {
                return;
            }
            PreferenceHelper.setString(token);
            register();
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so onHandleIntent continues to the retry check.
            KMSLog.error(decode(-STRING_DATA[25], STRING_DATA[60], STRING_DATA[27]), decode(26, 29, 27), e);
        }
    }

    /**
     * Schedules a call to register again.
     */
    private void scheduleRetry() {
        // Example: a saved backoff of 30000 ms sets the alarm 30 s from now and saves 60000 for
        // the next retry. The PendingIntent uses a fixed request code and flags 0, so each set
        // replaces the previous alarm for this service.
        long backoff = PreferenceHelper.getLong();
        Intent intent = new Intent(getApplicationContext(), GcmRegistrationIntentService.class);
        PendingIntent pending = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(decode(57, -STRING_DATA[26], STRING_DATA[16]));
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + backoff, pending);
        PreferenceHelper.setLong(backoff << 1);
    }

    /**
     * Reports the push registration once a token is stored.
     */
    public static void register() {
        // Reports the registration ID from settings, not the token that was just fetched.
        sendRegistrationToServer(SettingsRegistry.getSeptenarySettings().getRegistrationId());
    }

    private static void sendRegistrationToServer(String registrationId) {
        // Nothing is sent while no token is stored.
        if (!StatusLabels.isBlank(PreferenceHelper.getString())) {
            if (SettingsRegistry.getUndenarySettings().isLocked())
                reportRegistration(registrationId);
            else {
                notifyPendingRegistration();
            }
        }
    }

    private static void reportRegistration(String registrationId) {
        // The portal's mobile service reports the push registration.
        UcpStatusManager.getInstance().getMobileClient().reportPushServiceRegistration(true, registrationId);
    }

    private static void notifyPendingRegistration() {
        boolean enabled = AppContext.getDataSource().isEnabled();

        // The update is sent only when anti-theft is on and its controller exists and is started.
        if (enabled && KMSApplication.getAntiTheftController() != null && KMSApplication.getAntiTheftController().isStarted())
            KMSApplication.getAntiTheftController().syncStatuses();
    }

    // Decodes an obfuscated string from STRING_DATA.
    private static String decode(int i, int i2, int i3) {
        byte[] bArr = STRING_DATA;
        // The length is i2 + 3 and the first char is 97 - i3. Each next char subtracts STRING_DATA
        // entry i+4, i+5, ... and adds 2.
        int index = i + 4;
        int length = i2 + 3;
        int value = 97 - i3;
        int pos = -1;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        if (bArr == null) {
            index++;
            value = last + -value + 2;
        }
        while (true) {
            pos++;
            bArr2[pos] = (byte) value;
            if (pos == last) {
                return new String(bArr2, 0).intern();
            }
            byte b = bArr[index];
            index++;
            value = value + -b + 2;
        }
    }
}
