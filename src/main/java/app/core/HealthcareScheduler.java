package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.norsavia.AlarmReceiver;

/**
 * Process-wide singleton that schedules the repeating healthcare alarm and sends a report once
 * every time gate has passed.
 */
public final class HealthcareScheduler {
    private static final byte[] ENCODED = {82, 110, -19, 5, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 81, -14, 1, 1, 9, 0,
            -16, 12, -14, -2, -69, 72, 4, -79, 32, 44, -11, 13, -4, -7, -6, -24, 19, 12, -6, -4, -2, 13, 0, -71, 73,
            -12, -2, 29, 12, -72, 76, -85, 79, 1, -4, -13, 1, 13, -1, -84, 64, 10, -12, 16, -6, -78, 65, 2, -3, -3, 19,
            -3, -15, -70, 72, 4, -6, 10, -12, -9, 10, -4, 16, -26, 18, -12, 5, -2, -79, 72, 9, -84, 77, 0, 4, -85, 66,
            11, -3, 2, -5, -8, 14, -16, -2, -57, -13, 86, -15, 2, -1, -77, 79, 1, -4, -13, 1, 13, -1, -84, 75, -12, 18,
            -16, 12};
    private static int keySeed = 84;
    private static final String TAG = HealthcareScheduler.class.getSimpleName();
    private static volatile HealthcareScheduler instance = null;
    private final long reportIntervalMillis;


    private HealthcareScheduler(Context context, ScanState smsRecord) {
        // Construction fails if AlarmReceiver is unavailable, so no instance exists that cannot
        // schedule the alarm.
        if (!BootReceiverRegistrar.isReceiverAvailable(context, AlarmReceiver.class)) {
            throw new RuntimeException(AlarmReceiver.class.getName() + decode(ENCODED[16], ENCODED[58], ENCODED[16]).intern());
        }

        // getId is read here as a wall-clock timestamp. The alarm is scheduled only after the
        // update interval has passed since that time.
        long elapsed = System.currentTimeMillis() - smsRecord.getId();
        reportIntervalMillis = SignedProperties.getInstance().getUpdateInterval();

        if (elapsed > reportIntervalMillis) {
            scheduleAlarm(context);
        }

        checkReportDue(smsRecord);
    }
    private static void scheduleAlarm(Context context) {
        // The first broadcast fires ten minutes from now, then repeats every 600000 ms.
        final int intervalMs = 10 * 60 * 1000; // ten minutes
        Intent intent = AlarmReceiver.getIntentAlarmHealthcare(context);
        AlarmReceiver.scheduleRepeatingBroadcast(context, System.currentTimeMillis() + intervalMs, intervalMs, intent);
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int valueKey, int offsetKey, int lengthKey) {
        byte[] table = ENCODED;
        int pos = 0;
        int value = 67 - valueKey * 35;
        int length = 79 - lengthKey * 35;
        int index = offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value + 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            pos++;
            value = value + table[index] + 1;
        }
    }

    public static HealthcareScheduler getInstance(Context context, ScanState smsRecord) {
        // instance must stay volatile so other threads never see a half-built object. Arguments to
        // later calls are ignored, and a constructor throw leaves instance null so the next call
        // retries.
        HealthcareScheduler result = instance;
        if (result == null) {
            synchronized (HealthcareScheduler.class) {
                result = instance;
                if (result == null) {
                    instance = result = new HealthcareScheduler(context, smsRecord);
                }
            }
        }
        return result;
    }

    private void checkReportDue(ScanState smsRecord) {
        long sdkUptime = SystemClock.elapsedRealtime();
        long now = System.currentTimeMillis();

        if (smsRecord.isActive()) {
            // All four gates must pass: more than 600000 ms since boot, 900000 ms since
            // getCreatedAt, the update interval since getId, and 432000000 ms (5 days) since
            // getLimit.
            if ((sdkUptime > 10 * 60 * 1000) &&  // 10m
                    (now - smsRecord.getCreatedAt() >= 15 * 60 * 1000) && // 15m
                    (now - smsRecord.getId() > reportIntervalMillis) &&
                    (now - smsRecord.getLimit() > 5L * 24 * 3600 * 1000)) { // 5d
                new HealthcareReportManager().sendReport();
                smsRecord.setDate(now);
            }
            updateTimestamps(smsRecord,false);
        } else {
            // Inactive records are also marked visible.
            updateTimestamps(smsRecord,true);
        }
    }


    /**
     * elapsedRealtime counts from boot and never jumps, while currentTimeMillis is wall time and
     * can. Both are stored before reset() is called.
     */
    private static void updateTimestamps(ScanState timestampProvider, boolean isInit) {
        timestampProvider.setTimestamp(SystemClock.elapsedRealtime());
        timestampProvider.setSenderId(System.currentTimeMillis());
        if (isInit)
            timestampProvider.setVisible(true);
        timestampProvider.reset();
    }


    public static boolean start(Context context) {
        // Before init completes nothing is recorded, and the method returns false.
        if (!SdkCore.getInstance().isInitDone()) {
            byte key = ENCODED[19];
            Logger2.logFormat(TAG, decode(key, key | 0x2a, ENCODED[19]).intern());
            return false;
        }
        updateTimestamps(SdkEnvironment.getInstance(),false);
        return true;
    }
}
