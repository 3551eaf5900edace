package app.core;

import android.support.annotation.Keep;
import android.util.Log;

/**
 * Logging helper that writes all messages under a single tag. Verbose messages additionally
 * require a runtime switch to be enabled.
 */
@Keep
public final class AdLog {
    /**
     * Source of the single log tag. decode(-1, 0, 0) starts at 65, then adds table[4] + 25 and
     * table[5] + 25, giving a 3-char tag. Entries 0 to 3 are not read by that call.
     */
    private static final byte[] table = {(byte) 4, (byte) 66, (byte) -93, (byte) 114, (byte) 10,
            (byte) -10};
    private static int seed = 223;

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public static void verbose(String msg) {
        if (isLoggable(Log.VERBOSE)) {
            // Each logging call decodes the tag again, and isLoggable also decodes it for levels
            // below WARN.
            Log.v(decode(-1, 0, 0).intern(), msg);
        }
    }

    /**
     * Send a VERBOSE log message and log the exception.
     */
    public static void verboseError(String msg, Throwable tr) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(decode(-1, 0, 0).intern(), msg, tr);
        }
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void warn(final String msg, final Throwable tr) {
        if (isLoggable(Log.WARN)) {
            Log.w(decode(-1, 0, 0).intern(), msg, tr);
        }
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void error(final String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(decode(-1, 0, 0).intern(), msg);
        }
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void error(final String msg, final Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(decode(-1, 0, 0).intern(), msg, tr);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param msg The message you would like logged.
     */
    public static void warn(final String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(decode(-1, 0, 0).intern(), msg);
        }
    }

    /**
     * Length is 3 - lengthKey * 2. pos starts at offsetKey + 4 and is advanced before each read,
     * and each later byte adds table[pos] + 25.
     */
    private static String decode(int offsetKey, int lengthKey, int valueKey) {
        byte[] data = table;
        int value = 65 + (valueKey * 3);
        int pos = offsetKey + 4;
        int length = 3 - (lengthKey * 2);
        int index = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = (value + length) + 25;
        }
        while (true) {
            int current = index;
            index++;
            out[current] = (byte) value;
            if (index == length) {
                return new String(out, 0);
            }
            pos++;
            value = value + data[pos] + 25;
        }
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public static void debug(final String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(decode(-1, 0, 0).intern(), msg);
        }
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void debug(final String msg, final Throwable tr) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(decode(-1, 0, 0).intern(), msg, tr);
        }
    }

    /**
     * Returns whether VERBOSE log messages are enabled.
     *
     * @return True if the Verbose should be logged.
     */
    public static boolean isEnabled() {
        return Defaults2.difficulty26.get();
    }

    /**
     * Checks whether messages at the given level should be logged.
     * @param level Log level
     * @return True if we should log the message, otherwise false.
     */
    public static boolean isLoggable(final int level) {
        // WARN and above skip the Log.isLoggable tag check, so warnings and errors always log.
        // Lower levels need the tag enabled through Log.isLoggable. VERBOSE also needs
        // isEnabled(), so enabling the tag alone does not produce verbose output.
        return (level >= Log.WARN || Log.isLoggable(
                decode(-1, 0, 0).intern(), level)) &&
                (level != Log.VERBOSE || isEnabled());
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static void info(String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(decode(-1, 0, 0).intern(), msg);
        }
    }

    /**
     * Send a INFO log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void info(final String msg, final Throwable tr) {
        if (isLoggable(Log.INFO)) {
            Log.i(decode(-1, 0, 0).intern(), msg, tr);
        }
    }
}
