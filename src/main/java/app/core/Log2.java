package app.core;

import android.util.Log;

/** The analytics code's own lines in the system log, at the level each caller gives them. */
public final class Log2 {
    private static final String TAG = "Analytics";

    private Log2() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logText(String message) {
        Log.w(TAG, message);
    }
}
