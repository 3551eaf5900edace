/*
 * Retries a connection. When run, it checks whether its connector's outer analytics connection is
 * connected and, only if it is not, logs a decoded message and hands the stored callback to
 * handleConnected.
 */
package app.core;

import com.google.android.gms.analytics.internal.zzac;

class RetryRunnable implements Runnable {

    private static final byte[] STRING_TABLE = {28, 24, -5, 61, -43, 2, 1, 10, 3, -16, 16, 2, 69, -83, 6, 80, -82,
            15, -12, -3, 14, 7, -1, 70, -64, -4, -13, 16, -12, 83, -64, 66, -83, 12, -3, 9, -9, -5, 2};
    private static int stringKey = 138;

    final AnalyticsConnection.ServiceConnector listener;
    final zzac callback;

    RetryRunnable(AnalyticsConnection.ServiceConnector connector, zzac callback) {
        this.listener = connector;
        this.callback = callback;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int seed, int length, int start) {
        // The output length is length times 2 plus 36. The first byte is seed times 3 plus 67.
        int size = length * 2 + 36;
        byte[] data = STRING_TABLE;
        int value = seed * 3 + 67;
        int position = start + 4;
        int index = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + -last + 1;
        }
        while (true) {
            out[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            // Position is advanced before each read, so deltas start at index start plus 5. Each
            // byte is the previous one minus the delta plus 1.
            value = value + -data[position] + 1;
        }
    }

    @Override
    public void run() {
        // When the connection is already up, nothing happens.
        if (!listener.outer.isConnected()) {
            AnalyticsConnection connection = listener.outer;
            int key = STRING_TABLE[6] - 1;
            connection.logInfo(decode(key, key, STRING_TABLE[22]).intern());
            listener.outer.handleConnected(callback);
        }
    }
}
