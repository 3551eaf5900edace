/*
 * Forwards activity start and stop callbacks to the GA tracker and writes one debug log line for
 * each. The line is a string built by decodeString from the encodedStrings table, followed by this
 * class's simple name. The other lifecycle callbacks are empty. Once registered as
 * Application.ActivityLifecycleCallbacks, every activity in the process reports here.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.kmsshared.KMSLog;

/** A centralized handler of {@link Activity} events for Google Analytics. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Read by decodeString: entries give the per-character steps, and single entries are also used
     * as keys by the two log methods.
     */
    private static final byte[] encodedStrings = { 0, -85, 32, 36, -5, -20, 8, -16, 10, -14, -8, 86, -86, -4, 16, -20, -5, -2, 80, -5, -20, 8, -16, 10, -14, -8, 86, -86, -4, 2, -4, -6, 80};
    /**
     * Read only through phase & 1 in logStarted.
     */
    private static int phase = 247;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void logStarted(Activity activity) {
        GA.難經本義(activity);
        String tag = GA.難經本義;
        int lengthKey = phase & 1;
        // phase 247 & 1 is 1, so decodeString is asked for 1 + 15 = 16 bytes, with offset starting
        // at -1 + 4 = 3.
        String convertedString = decodeString(lengthKey, -lengthKey, encodedStrings[0]).intern();
        // getClass() here is ActivityTracker, so the tracker's own name is appended, not the
        // activity's.
        convertedString += getClass().getSimpleName();
        KMSLog.debug(tag, convertedString);
    }

    private void logStopped(Activity activity) {
        GA.僅輸入原文(activity);
        byte xDrop = encodedStrings[0], xDip = xDrop, xDeal = encodedStrings[9];
        String convertedString = decodeString(xDrop, -xDeal, xDip).intern();
        convertedString += getClass().getSimpleName();
        KMSLog.debug(GA.難經本義, convertedString);
    }

    /**
     * Length is lengthKey + 15 and the first byte is 97 - 3 * valueKey; each later byte subtracts
     * the next table byte and 3. The offset is incremented before each read, so reading starts at
     * offsetKey + 5.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int index = 0;
        int value = 97 - valueKey * 3;
        byte[] table = encodedStrings;
        int length = lengthKey + 15;
        int offset = offsetKey + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value - 3;
        }
        while (true) {
            offset++;
            result[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor with 0 maps each byte straight to a char in the range 0
                // to 255.
                return new String(result, 0);
            }
            index++;
            value = value + -table[offset] - 3;
        }
    }
}
