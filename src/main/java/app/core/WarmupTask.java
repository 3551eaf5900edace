/*
 * Runnable that, under the session lock, cancels the config unless its state is -1 or 1. It then
 * hands a WarmupMainThreadTask to the main thread and writes a verbose log line. The log text is
 * built by decodeText, which walks a byte table much as a running sum does.
 */
package app.core;

class WarmupTask implements Runnable {
    private static final byte[] encodedTable = {3, 120, 103, 73, -46, -8, 7, 6, 66, -80, -3, -7, 82, -84, 11, 0, -4, -6,
            -15, 15, 67, -78, -5, 12, -5, -3, -1, 66, -79, 6, -16, -2, 16, -8,
            0, 67, -75, -7, 76, -67, 63, -86, 9, -6, 6, -9, -15, 87, -79,
            10, -15, -2, 7, -15, 66, 12, -52, -21, -7, 3, 0, -19, 9, -7,
            5, 55
    };
    private static int offset = 181;
    /**
     * The lock and the config are both reached through this scheduler's own owner.
     */
    final RefreshScheduler owner;

    WarmupTask(RefreshScheduler scheduler) {
        this.owner = scheduler;
    }

    /**
     * The length is second * 4 + 63, the first byte is first * 4 + 67 and the start position is
     * third * 3 + 4. Each later byte is the previous one minus the table entry minus 2.
     */
    private static String decodeText(int first, int second, int third) {
        byte[] table = encodedTable;
        int length = second * 4 + 63;
        int value = first * 4 + 67;
        int index = 0;
        int position = third * 3 + 4;
        byte[] buffer = new byte[length];
        if (table == null) {
            value = length + -position - 2;
            position++;
        }
        while (true) {
            buffer[index++] = (byte) value;
            if (index == length) {
                // Each byte maps to a char in 0..255. The result is not interned here; run interns
                // it.
                return new String(buffer, 0);
            }
            value = value + -table[position] - 2;
            position++;
        }
    }

    @Override
    public void run() {
        // Holding the lock keeps the two getState checks and the cancel together against other
        // code that synchronizes on the same lock.
        synchronized (this.owner.owner.session.lock) {
            // states -1 and 1 need no further work
            if (this.owner.owner.config.getState() != -1 && this.owner.owner.config.getState() != 1) {
                this.owner.owner.config.cancel();
                // The main-thread task is given this runnable, so it can reach the same scheduler
                // chain.
                DeviceInfoHelper.runOnMainThread(new WarmupMainThreadTask(this));
                // One table byte feeds all three decodeText arguments.
                byte b = encodedTable[15];
                AdLog.verbose(decodeText(b, b, b).intern());
            }
        }
    }
}
