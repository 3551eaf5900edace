/*
 * Listens for a broadcast and hands package names to a PackageInstallMonitor. onReceive compares
 * the intent action with a string that decodeText builds from dataTable. When they match, it
 * passes the package part of the intent's data URI to the monitor's notifyRemoved.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageEventReceiver extends BroadcastReceiver {
    private static final byte[] dataTable =       {104, -66, 81, 15, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 39, -10, 7, 13, -5, 11, 3, 31, -8, -8, 13, 7, 12, -12, 4};
    private static int offset = 97;
    final PackageInstallMonitor monitor;

    PackageEventReceiver(PackageInstallMonitor monitor) {
        this.monitor = monitor;
    }

    // Decodes a string from the obfuscated data table.
    private static String decodeText(int minLength, int length, int maxLength) {
        // The output has 37 minus three times length bytes, the first byte is offset plus three
        // times maxLength, and reading starts at table index 4 minus four times minLength.
        byte[] table =  dataTable;      int value =   offset +   3 * maxLength  ;
        int length2 =   37 -   (3 * length) ;    int index =   4 - ( 4 *   minLength);

        byte[] buf = new byte[length2];      int index2 = 0;           int buf_last_index = length2 - 1;

        if (table == null) {
            index++;
            value = (value + buf_last_index) - 5;
        }
        // Each step stores the current value as a byte, adds the next table entry and subtracts 5,
        // and stops once the last buffer slot has been written.
        while (true) {
            buf[index2] = (byte) value;
            if (index2 == buf_last_index) {
                // The hibyte constructor gives each char the value (0 << 8) | (byte & 0xff), so
                // every char falls in the range 0 to 255.
                return new String(buf, 0);
            }
            index2++;
            int pos1 = index;
            index++;
            value =  + (  value + table[pos1])   - 5;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The same table byte is passed for all three decodeText parameters.
        byte b = dataTable[9];
        if (decodeText(b, b, b).intern().equals(action)) {
            // getEncodedSchemeSpecificPart returns what follows the scheme colon, still
            // percent-encoded, and notifyRemoved uses it as the map key.
            this.monitor.notifyRemoved(intent.getData().getEncodedSchemeSpecificPart());
        }
    }
}
