package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.accessibility.AppAccessibilityService;

/**
 * Refreshes the accessibility service info when an intent with the expected action arrives; other
 * actions are ignored.
 */
public class AccessibilityStateReceiver extends BroadcastReceiver {
    final AppAccessibilityService accessibility;

    
    public AccessibilityStateReceiver(AppAccessibilityService accessibility) {
        this.accessibility = accessibility;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte offset = encodedBytes[2];
        int key = offset + 1;
        // Calling equals on the decoded string means a null action never matches.
        if (decodeString(offset, key, key).intern()
                .equals(intent.getAction())) {
            AppAccessibilityService.refreshServiceInfo(accessibility);
        }
    }

    private static int mask = 12;
    private static final byte[] encodedBytes = {66, -87, -1, -48, 51, 17, 19, 31, 17, 7, 10, 24, 20, 14, 28, 22, -27,
            37, 30, 4, 23, 15, 30, -51, 36, 19, 34, 6, 23, 16, 34, 5, 3, 30, 21, 4, 11, 19, 43, -5, 22, 9, 26, 33, -11,
            22, 10, 30, 10, 15, 16};

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int offset, int seed, int lengthKey) {
        int index = offset + 4;
        // The result has 48 - 3 * lengthKey chars, and each step adds the table byte minus 17.
        int length = 48 - lengthKey * 3;
        int value = seed * 2 + 65;
        byte[] table = encodedBytes;
        int pos = 0;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last - 17;
        }
        while (true) {
            bytes[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(bytes, 0);
            }
            pos++;
            value = value + table[index] - 17;
        }
    }
}
