/*
 * Handles a received alarm under a wake lock supplied by the caller. It initializes the
 * application when that is allowed and not yet done. It logs a message when the global scheduler
 * is not an AlarmManagerScheduler, then lets the scheduler process the alarm. The wake lock is
 * released in a finally block, so it is let go even if initialization or alarm handling throws.
 */
package app.core;

import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.alarmscheduler.KMSAlarmBroadcastReceiver;

public class AlarmReceiverTask implements Runnable {
    private static final byte[] ENCODED = {34, -127, 35, 1, 5, 42, -12, 16, -6, -78, 81, -14, -3, 1, 3, 12, -18, -2, -69, 86, -16, 0, 2, -8, -70, 32, 42, -12, 16, -6, -27, 15, 4, -4, -2, 16, -10, -8, 12, -83, 72, 9, -84, 77, 0, 4, -85, 84, -3, -15, -2};
    private static int seed = 176;
    final KMSAlarmBroadcastReceiver receiver;
    final PowerManager.WakeLock wakeLock;

    public AlarmReceiverTask(KMSAlarmBroadcastReceiver receiver, PowerManager.WakeLock wakeLock) {
        this.receiver = receiver;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            // Initialization runs first, so the scheduler is called on an initialized application;
            // if canInitialize is false, initialization is skipped and onAlarmReceived still runs.
            if (Utils.canInitialize() && !KMSApplication.getInstance().isInitialized()) {
                KMSApplication.getInstance().initialize();
            }
            // This only writes a log entry; the scheduler below receives the alarm whatever its
            // type.
            if (!(KMSApplication.alarmScheduler instanceof AlarmManagerScheduler)) {
                KMSLog.log(decode(ENCODED[21], ENCODED[3], ENCODED[21]).intern(), decode(ENCODED[3], ENCODED[21], ENCODED[3]).intern());
            }
            KMSApplication.alarmScheduler.onAlarmReceived();
        } finally {
            DeviceIdentity.releaseWakeLock(this.wakeLock);
        }
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decode(int lengthSeed, int positionSeed, int valueSeed) {
        int position = 4 - positionSeed * 2;
        int length = lengthSeed * 44 + 3;
        byte[] table = ENCODED;
        int value = 75 - valueSeed * 10;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + position + 1;
        }
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = value + table[position] + 1;
        }
    }
}
