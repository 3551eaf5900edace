/*
 * Flushes the parked work once connectivity returns. Under the controller's lock it copies and
 * clears pendingRunnables, then submits each copied runnable to the executor, holding the wake
 * lock that ConnectivityReceiver acquired until the end.
 */
package app.core;

import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Iterator;

class PendingTasksRunner implements Runnable {
    final AntiTheftController.ConnectivityReceiver receiver;
    final PowerManager.WakeLock wakeLock;

    PendingTasksRunner(AntiTheftController.ConnectivityReceiver receiver, PowerManager.WakeLock wakeLock) {
        this.receiver = receiver;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            ArrayList arrayList;
            // Copying and clearing in one locked step keeps anything added afterwards for the next
            // flush, and it lets the submissions happen without holding the lock.
            synchronized (this.receiver.getController().lock) {
                arrayList = new ArrayList(this.receiver.getController().pendingRunnables);
                this.receiver.getController().pendingRunnables.clear();
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                this.receiver.getController().executor.execute((Runnable) it.next());
            }
        } finally {
            // Runs in finally, so the wake lock is released even if a submission throws.
            DeviceIdentity.releaseWakeLock(this.wakeLock);
        }
    }
}
