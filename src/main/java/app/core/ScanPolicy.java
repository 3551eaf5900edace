package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.util.HashSet;

/**
 * Decides whether a periodic rescan of all user apps is due.
 */
public final class ScanPolicy {

    private static int decodeKey = 210;
    private static final byte[] dirNameBytes = {103, 96, 66, 74, -54, -8, -8, 9, 11, -19, 5, -3, 67, -68, 16, 2, -13, 0, 9, 1, 5, -2, -15, 0, -3};
    private static HashSet<String> scannedKeys;

    /**
     * Decodes a string from dirNameBytes.
     * @return decoded string
     */
    private static String decode(int seed, int start, int trim) {
        byte[] cipherBytes = dirNameBytes;
        int i = 0;
        // Reading starts at 4 - 3*start and yields 22 - 4*trim bytes. For example, trim 1 gives 18
        // characters and reads 17 table bytes.
        int offset = 4 - 3 * start;
        int initResult = 47 - 2 * seed;
        int size = 22 - 4 * trim;
        byte[] resultBytes = new byte[size];
        int last = size - 1;

        if (cipherBytes == null) {
            initResult = offset + -initResult;
            offset++;
        }

        do {
            resultBytes[i] = (byte) initResult;
            if (i == last) {
                return new String(resultBytes, 0);
            }
            i++;
            // Each later character subtracts the next table byte from the running value. The cast
            // keeps only the low 8 bits.
            initResult += -cipherBytes[offset];
            offset++;
        } while (true);
    }

    /**
     * Returns whether another background app scan may run now.
     */
    public static boolean isRescanDue() {
        long now = System.currentTimeMillis();
        ConfigEntries pref = SettingsRegistry.getPrimarySettings();
        boolean due = false;
        // This is the time of the last recordScan call. Zero or less means no scan has been
        // recorded.
        long deadline = pref.getDeadlineMillis();
        if (deadline > 0) {
            long elapsed = now - deadline;
            // 86400000 ms is 24 hours. Inside that window, scans are allowed while the count is 0,
            // 1 or 2.
            if (elapsed < 86400000 && elapsed >= 0) {
                if (pref.getRetryLimit() < 3) {
                    due = true;
                }
            } else {
                // a day has passed or the clock went back: reset the counter and allow
                pref.setRetryLimit(0);
                pref.saveAll();
                due = true;
            }
        } else {
            // no scan recorded yet: wait three days after install
            long elapsed = now - getFirstInstallTime(KMSApplication.appContext);
            // 259200000 ms is 72 hours. A negative difference also passes, and so does an install
            // time of 0, because it makes the difference huge.
            if (elapsed >= 259200000 || elapsed < 0) {
                due = true;
            }
        }
        return due;
    }

    /**
     * Remembers the scanned key and counts the scan. Returns true while
     * fewer than three scans have been counted.
     */
    public static boolean recordScan(String key) {
        // The whole set is written to the cache file on every call, before the counter changes.
        loadCache();
        scannedKeys.add(key);
        SerializedFiles.writeObject(cacheFile(), scannedKeys);

        ConfigEntries pref = SettingsRegistry.getPrimarySettings();
        pref.setDeadlineMillis(System.currentTimeMillis());
        // Counts 0→1 and 1→2 return true. The call that moves 2→3 returns false.
        int next = SettingsRegistry.getPrimarySettings().getRetryLimit() + 1;
        pref.setRetryLimit(next);
        pref.saveAll();
        return next < 3;
    }

    public static boolean isCacheFull() {
        // True once at least 15 apps are counted.
        return Utils.getAppCount(KMSApplication.appContext) >= 15;
    }

    public static boolean isScanned(String key) {
        loadCache();
        return scannedKeys.contains(key);
    }

    private static void loadCache() {
        if (scannedKeys == null) {
            // A null result starts an empty set. Once set, the cache is not reloaded for the life
            // of the process.
            scannedKeys = (HashSet<String>) SerializedFiles.readObject(cacheFile());
            if (scannedKeys == null) {
                scannedKeys = new HashSet<>();
            }
        }
    }

    private static File cacheFile() {
        int byte1 = dirNameBytes[17];
        File dir = KMSApplication.appContext.getDir("", 0);
        // The decoded name is appended straight to the directory path, so any separator must come
        // from the decoded text.
        return new File(dir + decode(byte1, byte1, byte1).intern());
    }

    private static long getFirstInstallTime(Context ctx) {
        long result = 0;
        try {
            // Any failure leaves 0, which makes isRescanDue allow a scan.
            result = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // fall back to 0
        }
        return result;
    }
}
