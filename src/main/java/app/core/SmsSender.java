package app.core;

import android.app.Activity;

import com.evvania.kmsshared.KMSLog;

/**
 * Takes the system's answer for each part of an SMS the app sent.
 */
public final class SmsSender {
    private static final String TAG = SmsSender.class.getSimpleName();

    private SmsSender() {
    }

    public static void dispatchResult(long messageId, int part, int resultCode, int errorCode) {
        if (resultCode == Activity.RESULT_OK) {
            KMSLog.debug(TAG, "sms " + messageId + " part " + part + " sent");
        } else {
            KMSLog.error(TAG, "sms " + messageId + " part " + part + " failed: " + resultCode + "/" + errorCode);
        }
    }
}
