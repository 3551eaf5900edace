/*
 * Wraps an Android PowerManager wake lock so that each acquire and release is also reported to
 * WakeLockEvents, with its own counters deciding which calls produce a report. The constructor
 * creates the platform lock from the system power service. When WorkSourceCompat grants
 * permission, it also attributes the lock to a work source built from a package name. acquire and
 * release first update the counters under the object's monitor and report, then call the platform
 * lock. setReferenceCounted switches both the platform lock and the local counting mode, and it
 * leaves the counters as they are.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

/**
 * Covers the deprecated String(byte[], int) constructor used by decodeString.
 */
@SuppressWarnings("deprecation")
public class WakeLockHolder2 {
    /**
     * Shared byte table read by decodeString; single entries also serve directly as its arguments.
     */
    private static final byte[] encodedStrings = {103, 117, 11, -56, 97, -11, -26, -7, -1, -11, -4, -16, -34, 10, 3, -17, -52, -35, 34, -88, 69, -8, -4, -93, 56, -7, 5, -5, -21, 0, -22, -78, 78, -23, 2, -21, -81, 75, -20, -5, -17, 1, -3, -10, -93, 70, -10, -87, 73, -22, -8, -10, 4, -22, 0, -20, -7, -78, 58, 3, -3, -16, -3, -24, -10, -77, 46, 1, 1, -15, -34, 26, -21, -1, -1, -92, 57, -6, -8, 0, -6, -22, -78, 32, -15, 7, -46, -23, 78, -31, 1, -15, -2, -6, -21, -1, -58,
            -35, 90, -36, 10, -8, -10, 4, -22, 0, -20, -7, -43, 35, -3, -16, -3, -24, -10, -51, -35, 97, -20, -5, -17, 1, -3, -10, -67, -35, 25, 5, -5, -21, 0, -22, -52, -57, 13, 68, -31, 1, 1, -15, -34, 26, -21, -1, -38, 10, 3, -17, -52, -35, 3, -11, -72, 48, -1, -9, -17, -4, -16, -64, 42, 4, -19, 5, -12, -15, -14, -63, 48, -3, -3, 1, 1, -15, -34, 26, -21, -1, 13, 68, -39, 24, -20, 0, -50, 40, -26, 0, -3, -58, 35, -3, -16, -3, 95, -22, -13, 9, -13, -10, -61,
-35, 13, 68, -35, 9, -11, 3, -10, -19, -12, 8, -2, -52, 10, 3, -17, -52, -35, 98, -11, -23, -23, 9, 2, -21, -31, 10, -13, 9, -13, -10, -61, -35, 90, -39, 24, -20, 0, -50, 40, -26, 0, -3, -58, 35, -3, -16, -3, 1, 1, -15, -78, 67, -6, -21, -1, -84, 69, -22, 3, -17, -78, 58, -11, 4, -87, 37, -8, -4, -61, 57, -6, -78, 60, -1, -6, -5, -4, -11, 2, -9, -12, -4, -16, -32, 8, -7, -1, -19, -3, -11, -78, 64, 1, -92, 69, -8, -4, -93, 74, -7, -14, -9, -10, -5,
-23, -10, -77, 75, -14, -88, 57, -6, -78, 60, -1, -6, -5, -4, -98, 61, 0, -6, -91, 78, -31, 1, -15, -2, -6, -21, -1, -84, -10, -1, -27, 4, 10, -2, -16, -13, 9, -23, -52, -57, 13, 68, -31, 1, 1, -15, -34, 26, -21, -1, -38, 10, 3, -17, -52, -35
};
    /**
     * Added as an offset to table positions and shifted for a length argument, so changing it
     * changes those strings.
     */
    private static int hashSeed = 142;

    /**
     * Built once at class initialisation; every Log call here uses it as the tag.
     */
    private static String logTag = decodeString(166, WakeLockHolder2.encodedStrings[48], -WakeLockHolder2.encodedStrings[65]);

    /**
     * When true, both logAndAcquire and logAndRelease log the lock tag, owner, mode, the passed
     * name, counts and resolved name before updating state.
     */
    private static boolean debugEnabled = false;

    private final Context appContext;

    private final PowerManager.WakeLock wakeLock;
    private final String lockTag;
    private final String ownerName;
    private final int lockFlags;

    /**
     * Moves only when an event is reported; in non-counted mode it gates reports so that acquire
     * reports only at 0 and release only at 1.
     */
    private int acquireCount;
    /**
     * Changed only in reference-counted mode: the acquire that finds it at 0 reports, and the
     * release that brings it to 0 reports.
     */
    private int refCount;
    private WorkSource workSource;
    /**
     * Starts true, which matches the platform wake lock's default of being reference counted.
     */
    private boolean referenceCounted = true;

    /**
     * No owner name and no explicit work-source package.
     */
    public WakeLockHolder2(Context context, int i, String str) {
        this(context, i, str, null, null);
    }

    /**
     * str is the lock tag and must not be empty, str2 the owner name, and str3 the package for
     * attribution.
     */
    public WakeLockHolder2(Context context, int i, String str, String str2, String str3) {
        Preconditions.checkNotEmpty(str, decodeString(244, -encodedStrings[184], -encodedStrings[65]));
        lockFlags = i;
        lockTag = str;
        ownerName = str2;
        // Keeps the application context rather than the caller's, so the holder does not pin a
        // shorter-lived context.
        appContext = context.getApplicationContext();

        wakeLock = ((PowerManager)context.getSystemService(decodeString(329, encodedStrings[37] + 1, encodedStrings[0] - 1))).newWakeLock(i, str);

        if (WorkSourceCompat.hasPermission(appContext)) {
            if (BlankChecker.isBlank(str3)) {
                // A blank package either logs an error with a fresh exception for its stack trace
                // and falls back to a fixed table name, or uses the caller's own package.
                if (FeatureFlags2.enabled
                        && PrefValue.hasProvider()) {
                    Log.e(logTag, decodeString(274, encodedStrings[126], encodedStrings[126] | 64) + lockTag + decodeString(encodedStrings[8], encodedStrings[8] & 80, -encodedStrings[33]), new IllegalArgumentException());
                    str3 = decodeString(hashSeed + 3, encodedStrings[274] - 1, encodedStrings[98] - 1);
                } else {
                    str3 = context.getPackageName();
                }
            }

            // addWorkSource then pushes this source to the platform lock through setWorkSource.
            workSource = WorkSourceCompat.fromPackage(context, str3);
            addWorkSource(workSource);
        }
    }

    /**
     * Returns false for null or empty names and for the owner's own name; with owner "a", "b"
     * gives true and "a" gives false.
     */
    private boolean isExternalName(String str) {
        return !TextUtils.isEmpty(str) && !str.equals(ownerName);
    }

    // Rebuilds a string from the shared table: each byte is the previous one plus the next table entry plus 9.
    private static String decodeString(int position, int lengthKey, int start) {
        // index is pre-incremented before each read, so the first table entry used is at
        // position+5. Output length is 81-lengthKey, so a lengthKey of 78 yields three bytes, the
        // first being start+10.
        int index = position + 4;
        int length = 81 - lengthKey;
        int count = 0;
        int current = start + 10;
        byte[] source = encodedStrings;
        byte[] result = new byte[length];
        if (source == null) {
            current = length + index + 9;
        }
        while (true) {
            int slot = count;
            index++;
            count++;
            result[slot] = (byte) current;
            if (count == length) {
                // With a high byte of 0, each byte becomes the char of its low 8 bits, and intern
                // returns the canonical instance.
                return new String(result, 0).intern();
            }
            current = current + source[index] + 9;
        }
    }

    private String resolveName(String str, boolean z) {
        // Only a counted lock with an external name reports under that name; every other case
        // reports under ownerName.
        return referenceCounted ? z ? str : ownerName : ownerName;
    }

    private void logAndRelease(String str) {
        boolean isExternalName = isExternalName(str);
        String resolveName = resolveName(str, isExternalName);
        if (debugEnabled) {
            Log.d(logTag, decodeString(333, encodedStrings[24], -encodedStrings[152]) + lockTag + decodeString(197, -encodedStrings[167], encodedStrings[29]) + ownerName + decodeString(-encodedStrings[23], encodedStrings[321], encodedStrings[29]) + referenceCounted + decodeString(189, -encodedStrings[152], encodedStrings[29]) + str + decodeString(173, encodedStrings[293], encodedStrings[29]) + acquireCount + decodeString(214, encodedStrings[293] + 1, encodedStrings[29]) + isExternalName + decodeString(encodedStrings[8], encodedStrings[8] & 66, encodedStrings[29]) + resolveName);
        }
        synchronized (this) {
            // In counted mode the decrement always runs: refCount 2 drops to 1 without a report
            // unless the name is external, then the next release reaches 0 and reports event 8.
            if (referenceCounted && (--refCount == 0 || isExternalName) || !referenceCounted && acquireCount == 1) {
                WakeLockEvents.getInstance().reportEvent(appContext, LockMessages.createKey(wakeLock, resolveName), 8, lockTag, resolveName, lockFlags, WorkSourceCompat.getNames(workSource));
                acquireCount--;
            }
        }
    }

    private void logAndAcquire(String str, long j) {
        boolean isExternalName = isExternalName(str);
        String resolveName = resolveName(str, isExternalName);
        if (debugEnabled) {
            Log.d(logTag, decodeString(121, encodedStrings[24], encodedStrings[24] - 1) + lockTag + decodeString(197, -encodedStrings[167], encodedStrings[29]) + ownerName + decodeString(-encodedStrings[23], encodedStrings[321], encodedStrings[29]) + referenceCounted + decodeString(189, -encodedStrings[152], encodedStrings[29]) + str + decodeString(229, 65, encodedStrings[29]) + acquireCount + decodeString(214, encodedStrings[293] + 1, encodedStrings[29]) + isExternalName + decodeString(encodedStrings[8], encodedStrings[8] & 66, encodedStrings[29]) + resolveName + decodeString(112, hashSeed >>> 1, encodedStrings[29]) + j);
        }
        synchronized (this) {
            // The post-increment means only the call that finds refCount at 0 reports, plus any
            // call with an external name.
            if (referenceCounted && (refCount++ == 0 || isExternalName) || !referenceCounted && acquireCount == 0) {
                // Event 7 carries the timeout j along with tag, flags and work-source names.
                WakeLockEvents.getInstance().reportTimedEvent(appContext, LockMessages.createKey(wakeLock, resolveName), 7, lockTag, resolveName, lockFlags, WorkSourceCompat.getNames(workSource), j);
                acquireCount++;
            }
        }
    }

    public boolean isHeld() {
        return wakeLock.isHeld();
    }

    public void release() {
        logAndRelease((String) null);
        wakeLock.release();
    }

    public void acquire(long j) {
        // Logs a wtf-level message for counted locks when FeatureFlags is off, then acquires
        // anyway.
        if (!FeatureFlags.isEnabled() && referenceCounted) {
            Log.wtf(logTag, decodeString(encodedStrings[134], encodedStrings[29], encodedStrings[58]) + lockTag);
        }
        logAndAcquire(null, j);
        // The platform lock releases itself after j milliseconds.
        wakeLock.acquire(j);
    }

    public void addWorkSource(WorkSource workSource) {
        // Without permission or with a null source, nothing changes. Otherwise the first source is
        // kept as-is, later ones are added into it, and the merged set is reapplied to the lock.
        if (WorkSourceCompat.hasPermission(appContext) && workSource != null) {
            if (this.workSource != null) {
                this.workSource.add(workSource);
            } else {
                this.workSource = workSource;
            }
            wakeLock.setWorkSource(this.workSource);
        }
    }

    public void setReferenceCounted(boolean z) {
        wakeLock.setReferenceCounted(z);
        referenceCounted = z;
    }
}
