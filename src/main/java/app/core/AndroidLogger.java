/*
 * Forwards each of the four Logger levels to the matching android.util.Log call, passing the tag
 * and message unchanged.
 */
package app.core;

import android.util.Log;

public class AndroidLogger implements Logger {
    @Override public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
    @Override public void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
    @Override public void logWarn(String tag, String message) {
        Log.w(tag, message);
    }
    @Override public void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
