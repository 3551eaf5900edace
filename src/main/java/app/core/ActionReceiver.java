/*
 * Receives a broadcast and, when its action equals a string built by decode, asks the owning
 * BrowserGuard to start its browser launch. The launch happens only if the manager's filter is
 * enabled, no earlier launch is still pending, and BrowserGuard reports the required browser
 * package as installed.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    private static final byte[] encodedStrings = {114, -104, 119, 7, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 35, 8, -7, 3, 16, -2, 31, -23, 10, -2, 18, -2, 3, 4};
    private static int seed = 236;
    final BrowserGuard owner;

    ActionReceiver(BrowserGuard browserGuard) {
        super();
        this.owner = browserGuard;
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        // Builds a string of 36 - 3*lengthKey bytes. The first byte is 97 - 3*valueKey, and each
        // later byte adds the next table entry, starting at indexKey + 5, minus 5.
        int index = indexKey + 4;
        int length = 36 - lengthKey * 3;
        int position = 0;
        byte[] data = encodedStrings;
        int value = 97 - valueKey * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + index - 5;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) with a high byte of 0 maps each byte to the char with the
                // same low 8 bits.
                return new String(result, 0);
            }
            index++;
            position++;
            value = value + data[index] - 5;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        byte actionKey = encodedStrings[9];
        // The conditions are checked left to right, so a set pending flag blocks a second start
        // while a launch still waits for its callback.
        if (decode(actionKey, actionKey, encodedStrings[8]).intern().equals(action) && this.owner.manager.isFilterEnabled() && !this.owner.pending && BrowserGuard.isBrowserAvailable(this.owner.context)) {
            this.owner.start();
        }
    }
}
