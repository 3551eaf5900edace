/*
 * Reports crashes. uncaughtException writes the throwable's stack trace into default-charset
 * bytes, hands them to HealthcareReportManager.reportCrash, then forwards the same thread and
 * throwable to previousHandler when one is set. getJavaStacktrace separately captures the current
 * thread's frames, logs each one and returns them joined as bytes.
 */
package com.norsavia.healthcare;

import android.util.Log;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Uncaught exception handler that reports the stack trace and then passes
 * the exception on to the previous handler.
 */

@NotObfuscated
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {

    private static final byte[] stringTable = {83, 110, -93, 75, 18, -15, 0, -3, -23, -16, -13, 6, -24, -54, -37,
            -6, 67, -14, -6, -20, -66, 58, -25, 0, -26, 6, -28, 8, -16, -8};
    private static int key = 90;

    private static final String tag = UncaughtExceptionHandlerImpl.class.getSimpleName();

    /**
     * Volatile so a handler set from one thread is seen by whichever thread crashes; null ends the
     * chain here.
     */
    public volatile Thread.UncaughtExceptionHandler previousHandler;

    @NotObfuscated
    public static Object getJavaStacktrace() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        StringBuilder sb = new StringBuilder();
        // Starts at index 3 to leave out the innermost frames, which include getStackTrace itself;
        // each later frame is followed by a separator read from a system property.
        for (int i=3; i<elements.length; i++) {
            StackTraceElement element = elements[i];

            String tmp = element.toString();

            Log.e(tag, String.format(decodeString(stringTable[6] + 1, stringTable[6], stringTable[6] + 1).intern(), tmp));

            sb.append(tmp).append(System.getProperty(decodeString(stringTable[6], stringTable[6], stringTable[6]).intern()));
        }

        return sb.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int valueSeed, int lengthSeed, int offsetSeed) {
        int pos = 0;
        // Output has 14 - lengthSeed*3 bytes starting at 108 - valueSeed*36. Index is bumped
        // before each read, so the first delta is table[17 - offsetSeed*13], and every step adds
        // the delta plus 11.
        int value = 108 - valueSeed * 36;
        int length = 14 - lengthSeed * 3;
        int index = 16 - offsetSeed * 13;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last + 11;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + table[index] + 11;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        byte[] bytes = null;

        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // If the charset name is rejected, bytes stays null and the crash is still reported,
            // without a trace.
            throwable.printStackTrace(new PrintStream(bos, false, Charset.defaultCharset().name()));
            bytes = bos.toByteArray();
        } catch (UnsupportedEncodingException e) { /* ignored, the report is sent without a stack trace */}

        // Reporting comes before chaining, so it happens even when the previous handler does not
        // return.
        new HealthcareReportManager().reportCrash(bytes);

        if(previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
