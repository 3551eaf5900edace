/*
 * Records incoming calls from blacklisted numbers. On API 19 and up it checks a permission and
 * reads the call state from the intent. On ringing, it asks the BlockRuleChecker whether the
 * caller is blacklisted; a match creates a VoiceEvent, keeps it in a static field and posts it to
 * the session. When the state later turns idle, the kept event is freed and cleared, so the static
 * field links one call's ringing and idle broadcasts.
 */
package com.evvania.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import app.core.AppContext;
import app.core.BlockRuleChecker;
import app.core.PermissionUtils;

public class PhoneStateBroadcastReceiver
extends BroadcastReceiver {
    /**
     * Static, so the event made on ringing can still be reached from the later idle broadcast,
     * whichever receiver object handles it.
     */
    private static VoiceEvent currentVoiceEvent;
    private static final byte[] encodedStrings = new byte[]{7, -22, -128, 0, -15, 68, -69, -12, 0, 70, -78, 83, -73, 6, -22, 16, 68, -70, -10, -2, -7, 13, -2, 71, -81, 10, -14, 4, 3, -11, -1, 9, -7, 0, -6, 68, 13, -49, 7, -8, 0, 8, 36, -72, -12, 2, -7, 4, 79, -74, -11, 82, -83, 12, -13, -5, 11, -10, 12, 0, -6, 10, -13, 1, 3, -6, 6, 7, -16, -8, 7, 10, -4, -14, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -37, 12, 3, -4, -28, 14, 7, -8, 0, 8, -27, 11, -2, 18, -20, 14, -3, -7, -2, 18, -20, 14};
    private static int seed = 228;

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthKey, int valueKey, int positionKey) {
        byte[] table = encodedStrings;
        // Start offset is 110 - positionKey*2, length 57 - lengthKey*2, and first character 115 -
        // valueKey*2; each later character is the previous one minus the byte, minus 1.
        int position = 110 - positionKey * 2;
        int length = 57 - lengthKey * 2;
        int current = 115 - valueKey * 2;
        int index = 0;
        byte[] result = new byte[length];
        if (table == null) {
            int previous = position;
            position++;
            current = previous + -length - 1;
        }
        while (true) {
            result[index] = (byte) current;
            if (++index == length) {
                return new String(result, 0).intern();
            }
            byte delta = table[position];
            position++;
            current = current + -delta - 1;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 19) return;
        {
            // Any nonzero result counts as not granted; the broadcast is then logged and ignored.
            if (PermissionUtils.check(context, PhoneStateBroadcastReceiver.decodeString(encodedStrings[56], encodedStrings[31], encodedStrings[105])) != 0) {
                KMSLog.log(PhoneStateBroadcastReceiver.decodeString(-encodedStrings[102], -encodedStrings[106], encodedStrings[63]), PhoneStateBroadcastReceiver.decodeString(encodedStrings[3], encodedStrings[97], encodedStrings[80]));
                return;
            }
            byte key = encodedStrings[3];
            // The state extra must be present; if it is missing, state.equals throws a
            // NullPointerException.
            String state = intent.getStringExtra(PhoneStateBroadcastReceiver.decodeString(26, key, key));
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                BlockRuleChecker settingsStatus = AppContext.getViewModelFactory().getStatus();
                // Without a checker, nothing is recorded for the call.
                if (settingsStatus == null) return;
                String phoneNumber = intent.getStringExtra(PhoneStateBroadcastReceiver.decodeString(21, encodedStrings[78], 25));
                if (settingsStatus.isBlacklisted(phoneNumber)) {
                    currentVoiceEvent = new VoiceEvent();
                    // Event type 0, the caller's number and the current time describe the blocked
                    // call.
                    currentVoiceEvent.mEventType = 0;
                    currentVoiceEvent.mPhoneNumber = phoneNumber;
                    currentVoiceEvent.mDate = System.currentTimeMillis();
                    AppContext.getSessionInfo().post((CellPhoneEvent) currentVoiceEvent);
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && currentVoiceEvent != null) {
                currentVoiceEvent.free();
                currentVoiceEvent = null;
                return;
            }
        }
    }

}
