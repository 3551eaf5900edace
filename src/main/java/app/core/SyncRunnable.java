/*
 * Holds one loader and, when run, acts on it only while its active flag reads true. If the flag
 * has cleared, the run changes nothing.
 */
package app.core;

/**
 * When run, resets the AbstractLoader if it is still active and logs an error first.
 */
class SyncRunnable implements Runnable {

    final AbstractLoader task;

    SyncRunnable(AbstractLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.active.get()) {
            // The error is logged before the reset, so the log entry is written while the loader
            // is still in its active state.
            AdLog.error(decode(DATA[7] + 1, DATA[7], DATA[7] + 1).intern());
            task.reset();
        }
    }

    private static final byte[] DATA = {95, 81, 109, 87, 21, 4, -8, -1, -68, 79, 6, -1, -84, 87, -22, 8, 11, -11, 5, -7, -71, 70, 9, 3, -82, 55, 14, -3, -12, 19, -4, 18, -87, 84, -5, -79, 70, 3, 5, -5, 10, -11, -72, 76, 3, -14, 3, 5, 5, -7, -57};
    private static int seed = 149;

    // decodes an entry of the string table
    private static String decode(int lengthSeed, int posSeed, int valueSeed) {
        int index = 0;
        int pos = posSeed + 4;
        byte[] table = DATA;
        int length = 48 - lengthSeed * 2;
        int value = valueSeed * 3 + 84;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = pos + value;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value += table[pos];
        }
    }

}
