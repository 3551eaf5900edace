/*
 * Writes every message to the Android log, and also through native write when writeEnabled is
 * true; in that case it returns the native result instead of Log.println's. No Java code here sets
 * the flag to true.
 */
package com.dorrarex.components.ucp;

import android.util.Log;

public class UcpLog {
    private static volatile boolean writeEnabled;

    private static native int write(int priority, String tag, String message);

    public static int logInfo(String tag, String message) {
        return logWithPriority(Log.INFO, tag, message);
    }

    private static native void init();

    static {
        writeEnabled = false;
        init();
    }

    public static int logWithPriority(int priority, String tag, String message) {
        int result = Log.println(priority, tag, message);
        return writeEnabled ? write(priority, tag, message) : result;
    }
}
