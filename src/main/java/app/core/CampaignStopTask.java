/*
 * Stops a service for one start request and, when the stop goes through, reports a key together
 * with the stop result to a HitCallbacks target. The key is rebuilt at run time from the byte
 * table by the private decoder.
 */
package app.core;

import com.google.android.gms.analytics.CampaignTrackingService;

public class CampaignStopTask implements Runnable {
    private static final byte[] encodedBytes = {78, 116, -37, -77, -39, -7, -3, 17, -13, -2, 74, -69, 0, -14, -5, 13, -10, 0, -9, 76, -68, -18, 1, 12, -5, -1, 0, -20, -3, 82, -82, -4, 1, 10, -4, -16, -2, 12, -1};
    private static int seed = 166;
    final CampaignTrackingService service;
    final int startId;
    final HitCallbacks callback;

    public CampaignStopTask(CampaignTrackingService service, int startId, HitCallbacks callback) {
        this.service = service;
        this.startId = startId;
        this.callback = callback;
    }

    // Rebuilds an encoded string from the byte table.
    private static String decodeString(int lengthFactor, int indexFactor, int valueFactor) {
        // Each output byte is the previous one minus the table entry at the current index minus 2.
        // The start value, the buffer length and the first index come from the arguments. new
        // String(byte[], 0) maps every byte to a char with a zero high byte.
        int index = 4 - indexFactor * 2;
        byte[] table = encodedBytes;
        int length = lengthFactor * 4 + 36;
        int value = 73 - valueFactor * 3;
        int position = 0;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index - 2;
            index++;
        }
        while (true) {
            buffer[position] = (byte) value;
            if (position == last) {
                return new String(buffer, 0);
            }
            position++;
            value = value + -table[index] - 2;
            index++;
        }
    }

    @Override
    public void run() {
        // stopSelfResult returns false when a newer start request has arrived, and then nothing is
        // reported. The decoder gets the same table entry for all three factors.
        boolean stopSelfResult = service.stopSelfResult(startId);
        if (stopSelfResult) {
            HitCallbacks target = callback;
            byte b = encodedBytes[12];
            target.report(decodeString(b, b, b).intern(), Boolean.valueOf(stopSelfResult));
        }
    }
}
