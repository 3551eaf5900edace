/*
 * Background thread that waits ten seconds, logs the time elapsed since the stored install
 * timestamp, and sends firmware statistics no more than once a day once the configured expiry
 * period has passed.
 */
package app.core;

import android.util.Log;

import java.util.concurrent.TimeUnit;

final class PeriodicStatsCheck extends Thread {

    private static final byte[] encodedTable = {37, 113, -47, -75, 21, 4, -8, -69, 83, -10, 5, -11, 2, -69, 84, -12, -3, -69, 70, 3, 9, 1, 1, -84, 83, 1, -19, 17, 2, -84, 79, -9, -70, 51, -15, 7, -43, 73, 10, -83, 5, 63};
    private static int checkVersion = 226;

    // Decodes an obfuscated string from the table.
    private static String decodeString(int a, int b, int c) {
        byte[] s = encodedTable;
        // The first byte is 84 + 4a, the length is 39 - 3b, and the table is read from index 4 -
        // 4c, because cursor is incremented before each read.
        int value = 84 + a * 4;
        byte[] buf = new byte[39 - b * 3];
        int i = 0;
        int length = buf.length;
        int last = length - 1;
        int cursor = 3 - c * 4;
        if (s == null) {
            value += last;
        }
        while (true) {
            cursor++;
            buf[i] = (byte) value;
            if (i++ == last) {
                return new String(buf, 0);
            }
            value += s[cursor];
        }

    }

    @Override
    public void run() {
        try {
            // If interrupted, the thread simply carries on without the full delay.
            Thread.sleep(10000L);
        } catch (InterruptedException e) {
        }
        ScanState scanState = SdkEnvironment.getInstance();
        long lastReportTime = scanState.getValue();
        long timeFromInstall = System.currentTimeMillis() - scanState.getId();

        // encodedTable[21] is 1, so fix is 0, giving a 39-byte format string that starts at value
        // 84.
        int fix = encodedTable[21] - 1;

        String format = String.format(decodeString(fix, fix, fix).intern(), timeFromInstall);

        Log.i(PreferenceMigrator.TAG, format);

        // Short-circuit evaluation means sendFirmwareStatistics runs only when no report was
        // recorded or the last one is more than a day old, and the expiry has passed. Only a
        // successful send stores the new time and resets the state.
        if ((lastReportTime == 0 || System.currentTimeMillis() - lastReportTime > TimeUnit.DAYS.toMillis(1)) && timeFromInstall > ProductConfig.getInstance().getExpiryMillis() && PreferenceMigrator.sendFirmwareStatistics()) {
            scanState.setValueLong(System.currentTimeMillis());
            scanState.reset();
        }
    }
}
