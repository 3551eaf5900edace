/*
 * Handles a time change: it schedules the KMSApplication scheduler when time sync is enabled and
 * nothing is scheduled yet, then calls notifyChanged on each TimeUpdatedReceiver listener. The
 * wake lock is released in finally, even when scheduling or a listener throws.
 */
package app.core;

import android.os.PowerManager;

import com.evvania.kmsdaemon.TimeUpdatedReceiver;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.Vector;

public class TimeUpdateTask implements Runnable {
    final TimeUpdatedReceiver receiver;
    final PowerManager.WakeLock wakeLock;

    public TimeUpdateTask(TimeUpdatedReceiver timeUpdatedReceiver, PowerManager.WakeLock wakeLock) {
        this.receiver = timeUpdatedReceiver;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            if (Utils.isTimeSyncEnabled() && !KMSApplication.getScheduler().isScheduled()) {
                KMSApplication.getScheduler().schedule();
            }
            for (Callback callback : (Vector<Callback>) TimeUpdatedReceiver.getListeners()) {
                callback.notifyChanged();
            }
        } finally {
            DeviceIdentity.releaseWakeLock(this.wakeLock);
        }
    }
}
