package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton that checks its preconditions and schedules the repeating popularity alarm. It also
 * holds the static helpers that read the stored hash records and decide when a check or scan runs.
 */
public final class ProtectionStarter {

    // singleton
    private static volatile ProtectionStarter instance;

    private static final String TAG = ProtectionStarter.class.getSimpleName();

    /**
     * A missing AlarmReceiver or permission throws before auto-renew is consulted. With auto-renew
     * off, nothing is scheduled. The alarm is set only when shouldSchedule did not launch a worker
     * straight away.
     */
    private ProtectionStarter(Context context, ScanState state) {
        if (!BootReceiverRegistrar.isReceiverAvailable(context, AlarmReceiver.class)) {
            throw new RuntimeException(AlarmReceiver.class.getName() + decodeString (202,encodedTable[15], encodedTable[15] | 0x26));
        }
        else if (!BootReceiverRegistrar.hasPermission(context, decodeString (242,encodedTable[129] - 1,   encodedTable[9]))) {
            throw new RuntimeException(decodeString (encodedTable[165], encodedTable[165] - 3, -encodedTable[45]));
        }
        else if (!ProductConfig.getInstance().isAutoRenew()) {
            return;
        }
        else if (!shouldSchedule(context)) {
            scheduleAlarm(context, state);
        }
    }

    /**
     * schedules the repeating popularity alarm.
     *
     * @param context
     *         cannot be null
     * @param state
     *         cannot be null
     */
    static void scheduleAlarm(Context context, ScanState state) {
        // add a bit of safety interval
        long addedDelta = 2000;
        // delay is the time since the stored getSize timestamp, measured from a clock padded by
        // 2000 ms. Example: with a period of 60000 and a delay of 15000, startAt is the padded now
        // plus 45000.
        long now = System.currentTimeMillis() + addedDelta;
        long delay = now - state.getSize();
        /*
         * probablyTiniestPeriod is also the number of milliseconds between triggers,
         * after that time the alarm will be repeated.
         */
        long probablyTiniestPeriod =  ProductConfig.getInstance().getDelayMillis();
        // Clamped to [0, period]. A stored time ahead of the clock gives 0, so the first trigger
        // comes a full period later. A delay past one period puts startAt at the padded now.
        delay = delay < 0 ? 0 : delay > probablyTiniestPeriod ? probablyTiniestPeriod : delay;

                    /*
                     * startAt is the first time that the alarm will be triggered by the
                     * AlarmManager.
                     */

        long startAt =  now + probablyTiniestPeriod - delay;

        Intent i = AlarmReceiver.getIntentAlarmPopularity(context);
        AlarmReceiver.scheduleRepeatingBroadcast(context, startAt, probablyTiniestPeriod, i);
    }


    private static final byte[] encodedTable = {69,76,106,-92,13,-1,-62,62,-9,22,-2,-14,8,-60,67,0,2,6,-8,-10,18,-8,12,6,-25,22,-18,7,14,-9,15,-2,-5,-4,-53,67,-10,14,-4,-3,11,1,-9,7,0,-63,42,-21,11,-5,27,-18,4,-11,9,44,7,-12,-3,4,22,-88,74,6,-4,12,-14,0,84,-10,8,7,-8,-7,-67,67,4,-68,83,-12,3,3,11,2,-14,14,-12,0,-67,74,6,-77,34,46,-9,15,-2,-5,-4,-22,21,14,-4,-2,0,15,2,-69,75,-10,0,-9,22,-2,-14,8,31,14,-70,78,-83,81,3,-2,-11,3,15,1,-82,66,12,-10,18,-4,-76,67,4,-1,-1,21,-1,-13,-68,74,6,-4,12,-10,-7,12,-2,18,-24,20,-10,7,0,-77,74,11,-82,79,2,6,-83,68,13,-1,4,-3,-6,16,-14,0,-55,-11,88,-13,4,1,-75,81,3,-2,-11,3,15,1,-82,77,-10,20,-14,14,19,10,-9,-12,22,-2,8,4,14,-9,15,-2,-5,-4,-53,67,-10,14,-4,-3,11,1,-9,7,0,-63,42,-21,11,-5,27,-18,4,-11,9,-42,84,-10,8,7,-8,-7,-67,67,4,-68,69,2,2,4,6,-8,0,-67,74,6,-77,34,46,-9,15,-2,-5,-4,-22,21,14,-4,-2,0,15,2,-69,75,-10,0,30,20,-18,-64,68,13,4,1,4,-4,5,-14,0};
    private static int seed = 92;

    private static String decodeString ( int start, int base, int length) {
        int i5=270 - start;
        int i4=0;
        int i1 = length + 6;
        int i2 = base + 32;

        byte[] src = encodedTable;
        byte[] dst = new byte[i1];
        if (src == null) {
            i5 ++;
            i2 += i1 - 1;
        }
        for (;;) {

            dst[i4] = (byte) i2;
            i4++;
            if (i4 == i1) {
                break;
            }
            i2= i2 + src [i5] - 1;
            i5++;

        }


        return new String(dst, 0).intern();
    }

    /**
     * load {@link HashPair} objects from the storage.
     *
     * @param storage
     *         cannot be null
     * @return a list of HashPair objects that represent popular application.
     */
    public static List<HashPair> loadSketches(ScanState storage) {
        // Null data gives an empty list. Otherwise the length must be a multiple of 32, and each
        // 32-byte slice is copied into its own HashPair in stored order.
        final List<HashPair> result = new ArrayList<>();

        // extract content from the storage
        byte[] content = storage.getData();
        if (content != null) {
            if (content.length % 32 != 0) {
                // should never happen
                throw new RuntimeException(decodeString (encodedTable[15], encodedTable[15] | 0x24, encodedTable[12]));
            }

            int itemsNum = content.length / 32;
            for (int i = 0; i < itemsNum; i++) {
                HashPair pair = new HashPair(Arrays.copyOfRange(content, i * 32, (i + 1) * 32));
                result.add(pair);
            }
        }

        return result;
    }


    /**
     * runs a popularity check of a package if the check timeout has passed.
     */
    public static void check(Context context, String packageName, WlipVerdict verdict, WlipTrustScenario scenario) {

        ScanState storage = SdkEnvironment.getInstance();
        long now = System.currentTimeMillis();
        long lastCheckTime = storage.getId();
        // getId is read as the last check time. The task runs synchronously on the caller's
        // thread, and only once more than the configured timeout has passed.
        if (now - lastCheckTime > ProductConfig.getInstance().getTimeout()) {

            PopularityCheckTask runner = new PopularityCheckTask(context,
                    SdkEnvironment.getInstance(), packageName, verdict, scenario);
            runner.run();
        }
    }

    /**
     * start checking of popular applications.
     *
     * @param context
     *         cannot be null
     */
    public static void start(Context context, ScanState storage) {
        // A second call throws, so the constructor's checks and scheduling run at most once per
        // process.
        if (instance != null) {
            throw new IllegalStateException(decodeString (215,encodedTable[92] - 1, encodedTable[12]));
        }
        instance = new ProtectionStarter(context, storage);
    }

    /**
     * checks conditions of protection and if passed, triggers the check.
     *
     * @param context
     *         cannot be null
     * @return true if the check has been started
     */
    public static boolean shouldSchedule(Context context) {
        // Before init is done this only logs and returns false. A worker starts only when the
        // delay has reached the delay period and the time since the last check exceeds the start
        // time.
        if (!SdkCore.getInstance().isInitDone()) {
            Log.i(decodeString (159,encodedTable[55] - 1, encodedTable[15]), decodeString (154,encodedTable[92] + 1, encodedTable[62] - 1));
            return false;
        } else {
            ScanState storage = SdkEnvironment.getInstance();

            long now = java.lang.System.currentTimeMillis();
            long delay = now - storage.getSize();
            long sinceLastCheck = now - storage.getId();
            if (delay >= ProductConfig.getInstance().getDelayMillis() && sinceLastCheck > ProductConfig.getInstance().getStartTime()) {
                launchWorker(context, storage);
                return true;
            } else if (delay < 0) {
                storage.setDuration(java.lang.System.currentTimeMillis());
                storage.reset();
                return false;
            }
            return false;
        }
    }

    /**
     * Creates and starts a new instance of {@link PopularityWorker}.
     *
     * @param context
     *         cannot be null
     * @param storage
     *         cannot be null
     */
    private static void launchWorker(Context context, ScanState storage) {
        // The wake lock is acquired here and handed to the PopularityWorker. The worker runs on its own
        // thread at minimum priority, so this call returns at once.
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString (266,encodedTable[14], encodedTable[194]));
        Thread thread = new Thread(new PopularityWorker(storage, context, wakeLock));
        thread.setName(decodeString (encodedTable[1],51, encodedTable[80]));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
