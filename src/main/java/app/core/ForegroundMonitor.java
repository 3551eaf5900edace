/*
 * Static tracker that decides whether work may run, based on a disabled flag and a three-minute
 * timer. When release brings the count to zero while disabled, it arms the timer. A later
 * setActive(false) marks the state timed out and clears the disabled flag if 180000 ms have
 * passed. canRun then allows work when the tracker is not disabled or has timed out.
 * onActivityState feeds the activity state in and, unless timed out, inspects the foreground task.
 */
package app.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.SystemClock;

import com.evvania.KisMainActivity;
import com.evvania.kmsshared.KMSApplication;

public class ForegroundMonitor {
    private static final byte[] ENCODED = {92, -117, 79, 61, 0, 15, -13, 11, -15, 9, 3};
    private static long sBecameActiveTime;
    private static boolean sDisabled;
    private static boolean sIsActive = true;
    private static int sRefCount;
    private static boolean sTimedOut;
    private static int seed = 127;

    /**
     * A true argument only stops the timer. A false argument updates the timeout from the armed
     * timer and raises the count, capped at 1. For example, if the timer was armed at 0 ms while
     * disabled and this is called with false at 200000 ms, it sets timed out and clears disabled.
     */
    public static void setActive(boolean active) {
        if (active) {
            sBecameActiveTime = 0;
            sIsActive = false;
            return;
        }
        if (sIsActive && sBecameActiveTime != 0) {
            long elapsed = SystemClock.elapsedRealtime() - sBecameActiveTime;
            if (elapsed >= 180000L && !sTimedOut) {
                sTimedOut = true;
                sDisabled = false;
            } else if (elapsed < 180000L) {
                sTimedOut = false;
            }
        }
        sRefCount++;
        if (sRefCount > 1) {
            sRefCount = 1;
        }
        sIsActive = false;
    }

    public static void release() {
        sRefCount--;
        // The count is floored at zero, so extra releases never drive it negative.
        if (sRefCount < 0) {
            sRefCount = 0;
        }
        if (sRefCount == 0) {
            if (sDisabled) {
                sTimedOut = false;
                sIsActive = true;
                sBecameActiveTime = SystemClock.elapsedRealtime();
            }
            ActivationHelper.scheduleCheck();
        }
    }

    public static boolean isTimedOut() {
        // While the timer is armed, the flag is recomputed from elapsed time; once the timer is
        // stopped, the last stored flag is returned.
        if (sBecameActiveTime != 0) {
            sTimedOut = SystemClock.elapsedRealtime() - sBecameActiveTime >= 180000L;
        }
        return sTimedOut;
    }

    public static int getRefCount() {
        return sRefCount;
    }

    public static void disable() {
        sDisabled = true;
        sTimedOut = false;
        sBecameActiveTime = 0;
    }

    public static void enable() {
        sDisabled = false;
        sTimedOut = true;
        sBecameActiveTime = 0;
    }

    public static boolean isDisabled() {
        return sDisabled;
    }

    public static boolean canRun() {
        return !isDisabled() || isTimedOut();
    }

    public static void onActivityState(ReadyCheck readyCheck) {
        if (readyCheck == null || readyCheck.isReady()) {
            setActive(false);
            // setActive(false) has just left the count at 1, so this test mainly turns on
            // isTimedOut.
            if (getRefCount() != 1 || !isTimedOut()) {
                checkTopActivity();
                return;
            }
            return;
        }
        setActive(true);
    }

    private static void checkTopActivity() {
        boolean foreign;
        KMSApplication application = KMSApplication.getInstance();
        byte key = ENCODED[4];
        ComponentName topActivity = ((ActivityManager) application.getSystemService(decode(key, key, key - 1).intern())).getRunningTasks(1).get(0).topActivity;
        String packageName = topActivity.getPackageName();
        String className = topActivity.getClassName();
        String packageName2 = application.getPackageName();
        String name = KisMainActivity.class.getName();
        // The top task counts as the app's own when its package matches or its class is the main
        // activity.
        if (packageName.equals(packageName2) || className.equals(name)) {
            foreign = false;
        } else {
            foreign = true;
        }
        if (getRefCount() > 0 && !foreign) {
            AppUtils.isReady();
        }
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decode(int lengthSeed, int valueSeed, int positionSeed) {
        int length = 8 - lengthSeed * 2;
        int value = 97 - valueSeed * 4;
        int index = 0;
        int position = positionSeed + 4;
        byte[] table = ENCODED;
        byte[] result = new byte[length];
        if (table == null) {
            value = position + length + 2;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            position++;
            value = value + table[position] + 2;
        }
    }
}
