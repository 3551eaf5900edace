/*
 * Static entry points that queue tasks on one shared thread pool to send statistics through the
 * plugin singleton; each does nothing when getPlugin returns null. start and restart both run
 * scheduleIfNeeded, which checks the settings and the manifest, then either sends now or sets an
 * alarm, depending on how long ago the stored install time was. Task names and the log and error
 * texts are built by decode from encodedTable.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.norsavia.AlarmReceiver;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.plugins.impl.PluginManagerImpl;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TelemetryStarter {

    private static final byte[] encodedTable = {3, 120, 103, 73, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5,
            -9, 1, 11, -5, 2, 65, -40, 23, -9, 7, -25, 20, -2, 13, -7, -26, -9, 81, -64, -10, 1, 77, -64, -14, 1, -2,
            84, -82, 0, 20, -18, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -81, 14, -1, -1, -9, 0, 16, -12, 14, 2, 69,
            -72, -4, 79, -32, -44, 11, -13, 4, 7, 6, 24, -19, -12, 6, 4, 2, -13, 0, 71, -73, 12, 2, -26, -9, 81, -84, 6,
            13, 4, -18, 16, 70, -82, 0, 20, -18, -29, -12, 72, -76, 85, -79, -1, 4, 13, -1, -13, 1, 84, -64, -10, 12,
            -16, 6, 78, -65, -2, 3, 3, -19, 3, 15, 70, -72, -4, 6, -10, 12, 9, -10, 4, -16, 26, -18, 12, -5, 2, 79, -72,
            -9, 84, -77, 0, -4, 85, -66, -11, 3, -2, 5, 8, -14, 16, 2, 57, 13, -86, 15, -2, 1, 77, -79, -1, 4, 13, -1,
            -13, 1, 84, -75, 12, -18, 16, -12, -26, -9, 81, -76, 13, -10, -10, 23, -16, 14, 70, -80, -3, 21, -16, 18,
            -12, -5, 12, -4, 10, 2, 69, -82, 0, 20, -18, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5,
            2, 65, -40, 23, -9, 7, -25, 20, -2, 13, -7, 44, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -67, 0, 0, -2, -4,
            10, 2, 69, -72, -4, 79, -32, -44, 11, -13, 4, 7, 6, 24, -19, -12, 6, 4, 2, -13, 0, 71, -73, 12, 2, -26, -9,
            81, -64, -14, 1, 81, -82, 0, 20, -18, 14, -13, 49, -43, 12, 0, 70, -26, -9, 81, -67, -9, -4, 84, -82, 0, 20,
            -18};
    /**
     * Mixed into most decode keys; with value 4, seed | 0x23 evaluates to 39.
     */
    private static int seed = 4;
    private static final String TAG = TelemetryStarter.class.getSimpleName();
    /**
     * A cached pool creates threads on demand and reuses idle ones, so queued tasks may run
     * concurrently and in no fixed order.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    private TelemetryStarter() {
    }

    private static KfpStatisticPluginImpl getPlugin() {
        return KfpStatisticPluginImpl.getInstance();
    }

    public static void start(Context context) {
        scheduleIfNeeded(context);
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        // The length is 79 - lengthKey, the first byte is 114 - valueKey, and reading starts at
        // offsetKey + 4. Each later byte subtracts the table entry and adds 1. Results are
        // interned.
        int value = 114 - valueKey;
        int index = offsetKey + 4;
        byte[] table = encodedTable;
        int length = 79 - lengthKey;
        int pos = -1;
        byte[] buf = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = value + -last + 1;
        }
        while (true) {
            pos++;
            buf[pos] = (byte) value;
            if (pos == last) {
                return new String(buf, 0).intern();
            }
            byte delta = table[index];
            index++;
            value = value + -delta + 1;
        }
    }

    public static void onBasesUpdated(int result) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null) {
            byte key;
            // The update result is appended to the decoded description and is also passed as the
            // task's mode.
            executor.execute(new BasesUpdateTask(decode(-encodedTable[34], seed | 0x23,
                    -encodedTable[164]),
                    decode(encodedTable[86], key = encodedTable[44], key | 0x11c) + result, result, plugin));
        }
    }

    public static void restart(Context context) {
        scheduleIfNeeded(context);
    }

    public static void reportPackage(Context context, PackageInfo packageInfo) {
        KfpStatisticPluginImpl plugin = getPlugin();
        // Besides a plugin, this also requires the plugin manager's settings to be enabled. The
        // package name serves as the task description.
        if (plugin != null && isEnabled()) {
            executor.execute(new PackageScanTask(decode(-encodedTable[247], seed | 0x23, 273),
                    packageInfo.packageName, context, packageInfo, plugin));
        }
    }

    private static void sendStatistics(Context context, KfpStatisticPluginImpl plugin, ScanState scanState) {
        // The task is queued with an empty description and receives the scan state.
        executor.execute(new DecodingWakeLockTask(decode(seed | 0x3a, seed | 0x23, encodedTable[140] + 1), "",
                context, plugin, scanState));
    }

    private static void scheduleAlarm(Context context, ScanState scanState) {
        long triggerTime = System.currentTimeMillis() + 3000L;
        // The scheduled time works out to getId() + startTime, because the 3000 ms offset cancels
        // out. For example, with id 1,000,000 and startTime 600,000, the alarm fires at 1,600,000
        // regardless of the current time.
        long elapsed = triggerTime - scanState.getId();
        AlarmReceiver.scheduleBroadcast(context, triggerTime + ProductConfig.getInstance().getStartTime() - elapsed,
                AlarmReceiver.getIntentAlarmKfpStat(context));
    }

    public static void sendEvent(String name, int value) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null) {
            // The event name is passed both as the task description and as the event itself.
            executor.execute(new QuarantineTask(decode(51, seed | 0x23, 178), name, plugin, name, value));
        }
    }

    public static void sendEvent(String name, List<String> values) {
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null) {
            // Same pattern as the int overload, but carries a list of values.
            executor.execute(new PluginListTask(decode(-encodedTable[247], seed | 0x23, 291), name, plugin, name,
                    values));
        }
    }

    private static boolean isEnabled() {
        return PluginManagerImpl.getInstance().getSettings().isEnabled();
    }

    /**
     * When statistics are disabled, this only logs and returns. Manifest checks come next and
     * throw, so a missing declaration fails at start or restart. After that come the check that
     * the SDK is not stopped (its stored enabled flag, which SdkCore.setEnabled clears when it
     * stops the service and the alarms) and the send-or-schedule choice.
     */
    private static void scheduleIfNeeded(Context context) {
        if (!StatisticsSettings.getInstance().isEnabled()) {
            String tag = TAG;
            byte key = encodedTable[44];
            Log.i(tag, decode(key, key | 0x2f, seed | 0x60));
            return;
        }
        if (!BootReceiverRegistrar.isReceiverAvailable(context, AlarmReceiver.class)) {
            // Fails fast with the receiver's class name followed by the decoded text.
            throw new RuntimeException(AlarmReceiver.class.getName()
                    + decode(35, -encodedTable[43], -encodedTable[291]));
        }
        if (!BootReceiverRegistrar.hasPermission(context, decode(51, 17, encodedTable[44]))) {
            throw new RuntimeException(decode(encodedTable[51], encodedTable[197] - 1, seed | 0xc9));
        }
        ScanState scanState = SdkEnvironment.getInstance();
        // Scheduling continues only when isBlocked returns true.
        if (!scanState.isBlocked()) {
            return;
        }
        KfpStatisticPluginImpl plugin = getPlugin();
        if (plugin != null && isEnabled()) {
            // If more than startTime has passed since the stored id time, statistics are sent now;
            // otherwise an alarm is set for that moment.
            if (System.currentTimeMillis() - scanState.getId() > ProductConfig.getInstance().getStartTime()) {
                sendStatistics(context, plugin, scanState);
            } else {
                scheduleAlarm(context, scanState);
            }
        }
    }

    /**
     * Base for executor tasks. Subclasses put their work in execute.
     */
    abstract static class BaseTask implements Runnable {
        private final String name;
        private final String description;

        BaseTask(String aName, String aDescription) {
            this.name = aName;
            this.description = aDescription;
        }

        @Override
        public void run() {
            // The boolean from execute is discarded, so a task that returns false leaves no trace.
            execute();
        }

        abstract boolean execute();
    }
}
