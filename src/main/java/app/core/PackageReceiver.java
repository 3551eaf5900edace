/*
 * Handles a broadcast whose action equals a string built by decode by inspecting the
 * scheme-specific part of the intent's data URI. If filtering is enabled and
 * WebFilterManager.isSystemUrl accepts that part, the manager reapplies its enabled state so the
 * filter setup is refreshed.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageReceiver extends BroadcastReceiver {
    private static final byte[] encodedStrings = {24, 27, -110, 55, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 25, -8, -5, -6, -4};
    private static int seed = 121;
    final WebFilterManager manager;

    PackageReceiver(WebFilterManager webFilterManager) {
        super();
        this.manager = webFilterManager;
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        // Builds 4*lengthKey + 35 bytes. The first is 97 - 3*valueKey, and each next byte
        // subtracts the table entry from 3*indexKey + 4 onward and then subtracts 5.
        int position = 0;
        int index = indexKey * 3 + 4;
        int value = 97 - valueKey * 3;
        int length = lengthKey * 4 + 35;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -last - 5;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            position++;
            byte delta = data[index];
            index++;
            value = value + -delta - 5;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        byte actionKey = encodedStrings[9];
        // One table byte supplies all three keys.
        if (decode(actionKey, actionKey, actionKey).intern().equals(action)) {
            // The part is passed on still URI-encoded. An intent without a data URI makes
            // getData() return null, and this line then throws NullPointerException.
            String encodedSchemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
            if (this.manager.isFilterEnabled() && WebFilterManager.isSystemUrl(encodedSchemeSpecificPart)) {
                this.manager.applyEnabledState();
            }
        }
    }
}
