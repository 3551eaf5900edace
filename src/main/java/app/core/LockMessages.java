package app.core;

import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

/**
 * Keys that tell the app's wake locks apart in the wake lock events: the process and the lock
 * object, then the name it is held under.
 */
final class LockMessages {
    private LockMessages() {
    }

    static String createKey(PowerManager.WakeLock wakeLock, String name) {
        long id = ((long) Process.myPid() << 32) | System.identityHashCode(wakeLock);
        return id + (TextUtils.isEmpty(name) ? "" : name);
    }
}
