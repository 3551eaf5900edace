/*
 * Sends network-state notifications again when power-save mode changes and, while that mode is on,
 * on each activity resume or stop. Every trigger goes through scheduleRefresh. It notifies at once
 * and schedules RefreshTask 500 ms later on a single-thread scheduler. RefreshTask then notifies
 * once more without rescheduling. The broadcast receiver and the scheduler are released in
 * finalize.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;

import com.norsavia.impl.NetworkStateNotifier;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PowerSaveNotifier extends NetworkStateNotifier {
    /**
     * No-op implementation of every lifecycle callback, so a subclass overrides only the events it
     * needs.
     */
    static class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private EmptyActivityCallbacks() {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Registered only while power-save mode is on; each resume or stop of any activity triggers an
     * immediate notification plus one delayed follow-up.
     */
    class PowerSaveActivityCallbacks extends EmptyActivityCallbacks {
        private PowerSaveActivityCallbacks() {
            super();
        }

        public void onActivityResumed(Activity activity) {
            PowerSaveNotifier.this.scheduleRefresh(true);
        }

        public void onActivityStopped(Activity activity) {
            PowerSaveNotifier.this.scheduleRefresh(true);
        }
    }

    class PowerSaveReceiver extends BroadcastReceiver {
        private static final byte[] encodedActions = {2, -126, 95, 127, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 53, 4, 19, -9, 8, 1, -62, 36, 1, 10, -16, 15, 15, -10, -16, 23, -15, 28, -16, 4, -9, 3, 28, -26, 7, -5, 15, -5, 0, 1};
        private static int actionSeed = 29;

        private PowerSaveReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose action equals the decoded string re-reads the mode; any other
            // action is ignored.
            if(decodeAction(encodedActions[42], encodedActions[7], encodedActions[42]).intern().equals(intent.getAction())) {
                PowerSaveNotifier.this.updatePowerSaveMode();
            }
        }

        // Decodes an obfuscated string from the encodedActions table
        private static String decodeAction(int first, int second, int third) {
            byte[] table = encodedActions;
            // The first argument sets the output size. For example, first = 3 gives 41 - 6 = 35
            // bytes. The first byte is 97 - third * 2, and each later byte adds table[index] - 2,
            // reading from index second + 5 onward.
            int length = 41 - first * 2;
            int pos = 0;
            int index = second + 4;
            int value = 97 - third * 2;
            byte[] result = new byte[length];
            if(table == null) {
                value = length + value - 2;
            }

            while(true) {
                result[pos++] = ((byte)value);
                if(pos == length) {
                    // A high byte of zero maps each byte to one char in the range 0 to 255.
                    return new String(result, 0);
                }

                ++index;
                value = value + table[index] - 2;
            }
        }
    }

    private static final byte[] encodedNames;
    public static final String TAG;
    private final PowerSaveActivityCallbacks activityCallbacks;
    private final Runnable refreshTask;
    private final ScheduledExecutorService scheduler;
    private static int seed;
    private final PowerSaveReceiver receiver;

    static {
        encodedNames = new byte[]{49, -91, 81, 34, -1, -10, 16, -15, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -53, -4, -19, 9, -8, -1, 62, -36, -1, -10, 16, -15, -15, 10, 16, -23, 15, -28, 16, -4, 9, -3, -28, 26, -7, 5, -15, 5, 0, -1};
        PowerSaveNotifier.seed = 40;
        TAG = PowerSaveNotifier.class.getSimpleName();
    }

    @TargetApi(value=21) public PowerSaveNotifier(Context context) {
        super(context);
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.refreshTask = new RefreshTask(this);
        this.activityCallbacks = new PowerSaveActivityCallbacks();
        this.receiver = new PowerSaveReceiver();
        // The receiver is registered before the first read, so a mode change right after
        // construction still reaches updatePowerSaveMode.
        this.context.registerReceiver(this.receiver, new IntentFilter(PowerSaveNotifier.decode(PowerSaveNotifier.encodedNames[46], PowerSaveNotifier.encodedNames[13], PowerSaveNotifier.encodedNames[11]).intern()));
        this.updatePowerSaveMode();
    }

    private void updatePowerSaveMode() {
        // The decoded string names the system service, and the result is cast to PowerManager. The
        // inherited context must be an Application, or the next line throws ClassCastException.
        boolean powerSaveMode = ((PowerManager)this.context.getSystemService(PowerSaveNotifier.decode(PowerSaveNotifier.encodedNames[11], PowerSaveNotifier.encodedNames[4], PowerSaveNotifier.encodedNames[46]).intern())).isPowerSaveMode();
        Application application = (Application)this.context;
        if(powerSaveMode) {
            application.registerActivityLifecycleCallbacks(this.activityCallbacks);
        }
        else {
            application.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
        }

        this.scheduleRefresh(true);
    }

    // Decodes an obfuscated string from the encodedNames table
    private static String decode(int first, int second, int third) {
        byte[] table = PowerSaveNotifier.encodedNames;
        // The output size is 41 - first * 36 and the first byte is 112 - third * 15. Each later
        // byte subtracts table[index] + 2, starting at index second + 5. For example, first = 1
        // gives 5 bytes.
        int length = 41 - first * 36;
        int pos = 0;
        int index = second + 4;
        int value = 112 - third * 15;
        byte[] result = new byte[length];
        if(table == null) {
            value = value + -(length - 1) - 2;
        }

        while(true) {
            ++index;
            result[pos] = ((byte)value);
            if(pos++ == length - 1) {
                return new String(result, 0);
            }

            value += (-table[index]) - 2;
        }
    }

    /**
     * Static entry point that lets RefreshTask reach the private scheduleRefresh.
     */
    static void requestRefresh(PowerSaveNotifier notifier, boolean canCancel) {
        notifier.scheduleRefresh(canCancel);
    }

    // Notifies right away and, if asked, once more after a short delay
    private synchronized void scheduleRefresh(boolean canCancel) {
        // synchronized keeps notifications from the caller's thread and the scheduler thread from
        // overlapping.
        this.notifyNetworkState();
        if(canCancel) {
            // RefreshTask passes false, so each trigger yields at most two notifications and the
            // follow-up never reschedules itself.
            this.scheduler.schedule(this.refreshTask, 500L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs at garbage collection and stops the scheduler, dropping any pending follow-up.
     * super.finalize runs on both the normal and the failing path, and a failure is rethrown.
     */
    protected void finalize() throws Throwable {
        try {
            this.context.unregisterReceiver(this.receiver);
            this.scheduler.shutdownNow();
        }
        catch(Throwable error) {
            super.finalize();
            throw error;
        }

        super.finalize();
    }
}
