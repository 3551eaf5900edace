package app.core;

import android.util.Log;

/**
 * The analytics code's log: its services, receivers and the hit sender write their progress,
 * warnings and dropped hits here. Each message is written to the system log with its arguments.
 */
public class HitCallbacks {
    private final String tag;

    public HitCallbacks(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    void write(int priority, String message, Object... args) {
        if (!Log.isLoggable(this.tag, priority)) {
            return;
        }
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            text.append(text.length() > message.length() ? ", " : ": ").append(arg);
        }
        Log.println(priority, this.tag, text.toString());
    }

    public void log(String message, Object value) {
        write(Log.VERBOSE, message, value);
    }

    public void logMessage(String message) {
        write(Log.VERBOSE, message);
    }

    public void logInfo(String message) {
        write(Log.INFO, message);
    }

    public void report(String message) {
        write(Log.DEBUG, message);
    }

    public void report(String message, Object value) {
        write(Log.DEBUG, message, value);
    }

    public void logEvent(String message, Object value) {
        write(Log.DEBUG, message, value);
    }

    public void logEventDetails(String message, Object first, Object second) {
        write(Log.DEBUG, message, first, second);
    }

    public void logWarning(String message, Object value) {
        write(Log.WARN, message, value);
    }

    public void logWarning(String message, Object first, Object second) {
        write(Log.WARN, message, first, second);
    }

    public void logError(String message) {
        write(Log.ERROR, message);
    }

    public void logError(String message, Object value) {
        write(Log.ERROR, message, value);
    }

    /** A tracker's hit that is not sent: its parameters and why. */
    public void onHitDiscarded(java.util.Map<String, String> params, String reason) {
        write(Log.WARN, reason, params);
    }

    /** A hit that is not sent: the hit and why. */
    public void onHitDiscarded(TrackingEvent hit, String reason) {
        write(Log.WARN, reason, hit);
    }
}
