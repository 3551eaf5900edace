/*
 * Counts impressions, skips and retries for one session and tracks its first and last timestamps,
 * each change made under one lock. toBundle exports these values together with the session id, a
 * string from the caller, and the result of hasMatchingTheme. hasMatchingTheme looks up a named
 * style resource and compares it with the theme declared for one activity of the app's package.
 * Keys and resource names come from decodeString.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public class SessionStats {
    private static final byte[] encodedTable = {40, 110, -93, -21, -18, -20, 1, -2, -4, -1, -29, -10, -5, 74, -86, 3, 77, -72,
            -1, -17, 15, -7, 70, -35, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -86, 10, 1, -10, 6, 12, -14, 16, -17,
            -9, 6, 12, -16, -2, 8, -8, -1, 13, -12, 3, -3, -7, 11, 5, -4, 11, -14, -4, 11, -11, 1, 4, -10, -14, 0, 61,
            -59, -10, -2, 6, -7, 5, 53, -53, -15, 8, -16, 1, 4, 3, 52, -59, -8, -8, 67, -53, -5, -17, 67, -21, -37, 33,
            -36, -19, 9, -15, 11, -13, -7, -15, 8, -16, 1, 4, 3, -22, 1, -10, 6, 53, -40, -32, 15, -15, -7, 5, -11, 16,
            -4, -11, -8, 5, -6, -5, -1, -20, 12, -17, -1, -4, 3, -2, -1, -5, -4, 19, -23, 0, 15, -15, -7, 1, 13, -19,
            11, -11, -8, 19, -5, -1, -4, -10, 2, -13, 1, -8, 5, 8, -30, 5, 2, -20, 12, 67, -85, 12, -17, 82, -86, 10, 1,
            -10, 6, 67, -81, 7, 68, -35, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -86, 3, 77, -34, -35, -15, 8, -16,
            1, 4, 3, 40, -59, -3, -7, 11, 5, 52, -39, -22, 1, -10, 6, 53, -40, -32, 15, -15, -7, 5, -11, 16, -4, -11,
            -8, 82, -86, 3, 77, -71, -11, 11, -3, -12, 5, 67, -86, 0, 15, -15, -7, 1, 13, -19, 11, -11, -8, 82, -68, -1,
            -4, -10, 2, -13, 1, -8, 5, 8, 66, -75, -7, -8, 13, -15, -3, -3, 9, -13, 9, 6, -13, 74, -67, -5, 52};
    private static int seed = 196;
    private final Object lock;
    int impressionCount;
    int skipCount;
    final String sessionId;
    long lastTime;
    long firstTime;
    int retryCount;

    public SessionStats(final String sessionId) {
        lock = new Object();
        impressionCount = 0;
        skipCount = 0;
        // -1 marks a time that has not been recorded; recordTime uses it to spot the first call.
        lastTime = -1L;
        firstTime = -1L;
        // Starts at -1, so the first counted recordTime brings it to 0.
        retryCount = -1;
        this.sessionId = sessionId;
    }

    // Decodes a string from the encoded table.
    private static String decodeString(final int valueSeed, final int indexSeed, final int lengthSeed) {
        final byte[] encodedTable = SessionStats.encodedTable;
        // Builds lengthSeed + 2 bytes: a lengthSeed of -1 gives one byte, and anything lower makes
        // the first write go out of bounds. The first byte is valueSeed + 70, and each later byte
        // is the previous value minus encodedTable[index] minus 2, with index starting at 162 -
        // indexSeed and rising one per byte.
        final int length = lengthSeed + 2;
        int i = 0;
        int value = valueSeed + 70;
        int index = 162 - indexSeed;
        final byte[] array = new byte[length];
        if (encodedTable == null) {
            value = length + -value - 2;
            ++index;
        }
        while (true) {
            final int current = i;
            final int next = i + 1;
            array[current] = (byte) value;
            if (next == length) {
                break;
            }
            value = value + -encodedTable[index] - 2;
            ++index;
            i = next;
        }
        return new String(array, 0).intern();
    }

    public static boolean hasMatchingTheme(final Context context) {
        final int identifier = context.getResources().getIdentifier(decodeString(-SessionStats.encodedTable[40], SessionStats.encodedTable[76], SessionStats.encodedTable[20]), decodeString(45, 108, SessionStats.encodedTable[15]), decodeString(27, -SessionStats.encodedTable[70], SessionStats.encodedTable[57]));
        // getIdentifier returns 0 when no such resource exists, so the style is treated as absent.
        if (identifier == 0) {
            AdLog.info(decodeString(SessionStats.encodedTable[35], SessionStats.encodedTable[68], SessionStats.encodedTable[68] | 0x72));
            return false;
        }
        try {
            // getActivityInfo throws NameNotFoundException when the package does not declare that
            // activity. A match needs the activity's theme id to equal the looked-up identifier,
            // and each path that returns false logs the same info message.
            if (identifier == context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), decodeString(-SessionStats.encodedTable[10], -SessionStats.encodedTable[10] | 0x42, -SessionStats.encodedTable[23])), 0).theme) {
                return true;
            }
            AdLog.info(decodeString(SessionStats.encodedTable[35], SessionStats.encodedTable[68], SessionStats.encodedTable[68] | 0x72));
            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            AdLog.error(decodeString(SessionStats.encodedTable[68], SessionStats.encodedTable[68] | 0x98, 28));
            AdLog.info(decodeString(SessionStats.encodedTable[35], SessionStats.encodedTable[68], SessionStats.encodedTable[68] | 0x72));
            return false;
        }
    }

    public void incrementImpressions() {
        synchronized (lock) {
            ++impressionCount;
        }
    }

    /**
     * Read without the lock; returns -1 until recordTime has run.
     */
    public long getFirstTime() {
        return firstTime;
    }

    /**
     * hasMatchingTheme runs here with the lock held, so each export makes a package-manager
     * lookup.
     */
    public Bundle toBundle(final Context context, final String s) {
        synchronized (lock) {
            final Bundle bundle = new Bundle();
            bundle.putString(decodeString(45, 117, SessionStats.encodedTable[48]), sessionId);
            bundle.putLong(decodeString(28, -SessionStats.encodedTable[195], SessionStats.encodedTable[65]), firstTime);
            bundle.putLong(decodeString(-SessionStats.encodedTable[10], -SessionStats.encodedTable[10] | 0x80, SessionStats.encodedTable[65]), lastTime);
            bundle.putString(decodeString(45, 123, SessionStats.encodedTable[57]), s);
            bundle.putInt(decodeString(42, 104, SessionStats.encodedTable[15]), retryCount);
            bundle.putInt(decodeString(42, 100, SessionStats.encodedTable[65]), impressionCount);
            bundle.putInt(decodeString(42, -SessionStats.encodedTable[24], SessionStats.encodedTable[156]), skipCount);
            bundle.putBoolean(decodeString(45, -SessionStats.encodedTable[10], -SessionStats.encodedTable[10] - 1), hasMatchingTheme(context));
            return bundle;
        }
    }

    /**
     * The first call sets both timestamps to the given time; later calls move only lastTime.
     * Example: t=100 gives first=last=100 and retryCount 0; then t=250 gives last=250 and
     * retryCount 1.
     */
    public void recordTime(final ParcelData2 parcelData2, final long lastTime) {
        synchronized (lock) {
            if (firstTime == -1L) {
                firstTime = lastTime;
                this.lastTime = firstTime;
            } else {
                this.lastTime = lastTime;
            }
            // A missing extra defaults to 2, so the retry is still counted; only a stored value of
            // exactly 1 skips the increment.
            if (parcelData2.extras != null && parcelData2.extras.getInt(decodeString(SessionStats.encodedTable[25], 158, SessionStats.encodedTable[68]), 2) == 1) {
                return;
            }
            ++retryCount;
        }
    }

    public void recordDismiss() {
        synchronized (lock) {
            ++skipCount;
        }
    }
}
