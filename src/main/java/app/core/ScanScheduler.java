/*
 * Decides when the next cleanup runs, from two timestamps in SdkEnvironment's ScanState and two
 * durations from ProductConfig. scheduleScan takes one of three paths. While the cache duration
 * since getId has not passed, it sets an alarm for the rest of that period. Once the grace period
 * since getOffset has passed, it waits for a network: it starts ScheduleTask on a new thread, or
 * it registers a receiver whose listener calls scheduleScan again. Otherwise it sets the cleanup
 * alarm for the remaining grace time. The listener and receiver are shared static fields.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsavia.AlarmReceiver;
import com.norsavia.shared.InternetConnectionReceiver;

public final class ScanScheduler {
    private static final byte[] encodedTable = {76, 8, -127, 29, -10, 3, 2, 11, 4, -15, 13, -11, 15, -9, -3};
    private static volatile InternetConnectionReceiver.ConnectionListener listener;
    private static volatile InternetConnectionReceiver receiver;
    private static int decodeOffset = 228;
    private static final String tag = ScanScheduler.class.getSimpleName();

    private ScanScheduler() {
        super();
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(final int lengthKey, final int offsetKey, final int valueKey) {
        final byte[] table = ScanScheduler.encodedTable;
        int index = -1;
        // Builds lengthKey * 2 + 12 bytes, starting from 99 - valueKey * 2 and reading from
        // offsetKey * 3 + 4. Each step subtracts the table byte and adds 2.
        final int length = lengthKey * 2 + 12;
        int value = 99 - valueKey * 2;
        int pos = offsetKey * 3 + 4;
        final byte[] out = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = value + -pos + 2;
            pos++;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            value = value + -table[pos] + 2;
            pos++;
        }
    }

    static void scheduleCleanup(Context ctx, final long elapsed, final long interval) {
        // The alarm fires 2 s later than the remaining time. Example: interval 60000 and elapsed
        // 15000 give now + 2000 + 45000. A negative elapsed counts as 0 (full interval), and one
        // above interval counts as interval, leaving only the 2 s delay.
        final long alarmBase = System.currentTimeMillis() + 2000L;
        long clamped = elapsed;
        if (elapsed < 0L) {
            clamped = 0L;
        } else if (elapsed > interval) {
            clamped = interval;
        }
        AlarmReceiver.scheduleBroadcast(ctx, alarmBase + (interval - clamped), AlarmReceiver.getIntentAlarmUdsCleanUp(ctx));
    }

    private static void scheduleOnConnectivity(Context ctx, final long elapsed, final long interval) {
        if (isNetworkAvailable(ctx)) {
            // With a network, any pending receiver is unregistered and both static references are
            // cleared before the cleanup thread starts, so the listener no longer triggers
            // scheduleScan.
            if (ScanScheduler.receiver != null) {
                ScanScheduler.receiver.unregister();
                ScanScheduler.receiver = null;
                ScanScheduler.listener = null;
            }
            new Thread(new ScheduleTask(ctx, interval)).start();
        } else if (ScanScheduler.receiver == null) {
            ScanScheduler.listener = new ScanConnectionListener(ctx);
            ScanScheduler.receiver = new InternetConnectionReceiver(ctx, ScanScheduler.listener);
            ScanScheduler.receiver.register();
        }
    }

    private static void scheduleAlarm(Context ctx, final long elapsed, final long interval) {
        // Unlike scheduleCleanup, elapsed is not clamped. For example, elapsed 10000 of 30000
        // fires at now + 22000.
        AlarmReceiver.scheduleBroadcast(ctx, System.currentTimeMillis() + 2000L + (interval - elapsed), AlarmReceiver.getIntentAlarmUdsCleanUp(ctx));
    }

    private static boolean isNetworkAvailable(Context ctx) {
        // The service name comes from decodeString, and the cast requires it to give a
        // ConnectivityManager.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) ctx.getSystemService(decodeString(0, 0, 0).intern())).getActiveNetworkInfo();
        // A network counts only when an active one exists and reports itself both available and
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    public static void scheduleScan(Context ctx) {
        // Until AntivirusImpl is initialised, no alarm or receiver is set up.
        if (!AntivirusImpl.getInstance().isInitialized()) {
            return;
        }
        final ScanState instance = SdkEnvironment.getInstance();
        final long currentTimeMillis = System.currentTimeMillis();
        final long elapsedSinceId = currentTimeMillis - instance.getId();
        final long maxUdsGracePeriod = ProductConfig.getInstance().getGracePeriod();
        final long elapsedSinceOffset = currentTimeMillis - instance.getOffset();
        final long cacheDuration = ProductConfig.getInstance().getCacheDuration();
        // Example: a cache duration of 3600000 with 600000 ms since getId sets an alarm 2000 +
        // 3000000 ms ahead, and the grace checks are skipped.
        if (elapsedSinceId < cacheDuration) {
            scheduleAlarm(ctx, elapsedSinceId, cacheDuration);
        } else if (elapsedSinceOffset > maxUdsGracePeriod) {
            scheduleOnConnectivity(ctx, elapsedSinceOffset, maxUdsGracePeriod);
        } else {
            // A negative elapsed time means the stored offset is in the future. The thread id is
            // set to now and the state is reset, and scheduleCleanup then treats elapsed as 0 and
            // waits the full grace period.
            if (elapsedSinceOffset < 0L) {
                instance.setThreadId(currentTimeMillis);
                instance.reset();
            }
            scheduleCleanup(ctx, elapsedSinceOffset, maxUdsGracePeriod);
        }
    }
}
