package app.core;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Records when the app's wake locks are taken and let go, with their timeouts, in the system log
 * (tag "WakeLockEvents", debug level).
 */
final class WakeLockEvents {
    private static final String TAG = "WakeLockEvents";
    private static final WakeLockEvents INSTANCE = new WakeLockEvents();

    static WakeLockEvents getInstance() {
        return INSTANCE;
    }

    /** A lock let go (event 8) or taken without timeout. */
    void reportEvent(Context context, String key, int event, String tag, String name, int flags, List<String> packages) {
        reportTimedEvent(context, key, event, tag, name, flags, packages, 0L);
    }

    /** A lock taken (event 7) for at most the given time. */
    void reportTimedEvent(Context context, String key, int event, String tag, String name, int flags,
            List<String> packages, long timeout) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, context.getPackageName() + " " + key + " event=" + event + " tag=" + tag + " name=" + name
                    + " flags=" + flags + " for=" + packages + " timeout=" + timeout);
        }
    }
}
