/*
 * Broadcast receiver that, when Utils.checkReceiver accepts it, reads a string-array extra whose
 * key comes from decodeString. If any entry exactly equals this application's package name, it
 * sets result code 0 and aborts the broadcast, stopping at the first match. A list without a match
 * leaves the broadcast untouched.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/** Aborts a broadcast whose package list names this application. */
public class PackageFilterReceiver extends BroadcastReceiver {
    private static final byte[] encodedStrings = {71, 75, -103, -43, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -60, -24, -1, -3, 12, 46, -39, 10, -7, -13, 5, -11, -3, -19};
    private static int seed = 25;
    final KMSApplication application;

    public PackageFilterReceiver(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.checkReceiver(this)) {
            byte lorax = encodedStrings[9];
            byte once = lorax;
            byte ago = once;
            // All three keys are encodedStrings[9], which is 0, so the extra's key is 29 bytes
            // long, read from table offset 4.
            String converseWith = decodeString(lorax, once, ago).intern();
            String blockedApps[] = intent.getStringArrayExtra(converseWith);
            for (String s : blockedApps) {
                if (s.equals(application.getApplicationInfo().packageName)) {
                    // abortBroadcast only has effect on ordered broadcasts; it stops delivery to
                    // receivers after this one.
                    setResultCode(0);
                    abortBroadcast();
                    return;
                }
            }
        }
    }

    /**
     * Length is 29 - 4 * lengthKey, the first byte is 97 + 4 * valueKey, and offset starts at 4 -
     * 3 * offsetKey. Each later byte subtracts the table byte and 5; the loop ends when the
     * post-incremented index reaches length.
     */
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        int length = 29 - lengthKey * 4;
        int value = valueKey * 4 + 97;
        int offset = 4 - offsetKey * 3;
        int index = 0;
        byte[] table = encodedStrings;
        byte[] result = new byte[length];
        if (table == null) {
            value = value + -length - 5;
            offset++;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            value = value + -table[offset] - 5;
            offset++;
        }
    }
}
