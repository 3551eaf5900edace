/*
 * Caches an advertising-ID record fetched through AdIdClient and tracks whether the ID has
 * changed, by storing a hash of the ID joined with an app identity in a private file. Public
 * getters call refreshValue, which re-fetches at most once per interval measured by the
 * AnalyticsStore, then passes the old and new records to updateValue. That method compares
 * digests, writes a new one when they differ, and its result decides whether the fresh record is
 * kept. Log texts, the file name, the digest name and the format pattern are all rebuilt at run
 * time by decodeString from the byte table.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import app.core.AdIdClient.AdIdInfo;

public class ValueCache extends PulseBase {
    
    private static final byte[] encodedBytes3 = {82, 110, -19, 5, -22, -17, 88, -66, -8, 4, 5, -8, -5, 85, -40, -26, -32, 6, -2, 10, -4, 8, 72, -71, 8, -17, 12, 4, 2, 69, -64, -2, -4, 6, 55, -10, -2, 2, -37, 7, 31, -40, 4, 5, -8, -5, 44, -26, 33, -28, -18, 20, -24, -17, 12, 73, -69, -2, -2, 8, 70, -82, 15, 1, -7, -5, 84, -66, -11, -2, 1, -2, 6, -3, 16, 2, 57, 13, -67, 0, -6, 8, -14, 12, -4, 8, 72, -72, -10, 71, -18, -13, 15, -14, 1, 12, -4, 8, 72, -83, 13, 4, 70, -66, -8, 4, 5, -8, -5, 85, -72, 6, 69, -65, -2, 3, 3, -19, 3, 15, 70, -32, -34, -17, 18, -12, -1, 12, -9, 11, -4, 8, 72, -40, -26, 69, -66, -4, 8, -12, 8, 3, 2, 55, -24, -17, 12, 73, -69, -2, -2, 8, 70, -72, -9, 84, -68, -7, -2, -3, -4, 76, -26, -7, -2, 8, 2, 69, -83, 6, 80, -81, 14, -13, 15, -14, 85, -66, -8, 4, 5, -8, -5, 85, -72, 6, 69, -78, 2, 79, -64, -2, -4, 6, 69, -66, -4, 8, -12, 8, 3, 56, 15, -45, -32, -4, 85, -84, 3, 11, -4, 8, 72, -64, -2, -4, 6, -44, 1, 4, -2, 83, -66, -14, 14, 5, -18, 12, -4, 8, 72, -71, 8, -17, 12, 73, -69, -2, -2, 8, -44, 1, 4, -2, 83, -70, 3, -14, 1, 12, -4, 8, 72, -64, -2, -17, 18, -12, -1, 12, -9, 15, -12, 83, -72, 6, 10, 16, -44, 1, 4, -2, 83, -81, 14, 5, -2, -4, -4, 8, 72, -39, -24, -17, 12, 73, -69, -2, -2, 8, 58, 13, -67, 0, -6, 8, -14, 12, -4, 8, 72, -72, -10, -34, 1, 8, -1, 7, -10, 26, -32, 20, -18, 16, 33, -50, 22, -1, -10, -3, 12, -5, 2, 79, -70, 3, -14, 1, 12, -4, 8, 72, -32, -34, 69, -40, -26, 69, -40, -36, 9, -8, 66, 15, -40, -28, 71, -88, 11, -5, 86, -86, 9, -5, 10, 9, 69, -75, 4, -1, 7, 70, -83, 6, 80, -82, 15, 1, 70, -32, -51, 18, -4, 5, -8, 12, -1, 70, -81, 14, -10, 2, -2, -1, 2, 72, 13, -79, 5, 8, 5, -17, 15, 70, -68, -8, -4, -1, 4, 14, 70, -83, 13, 8, -18, 85, -88, 11, -5, 86, -71, 8, -20, 18, 70, -64, -2, 1, 0, 2, 69, -6, -20, -48, 9, -14, 20, 53, -54, 4, -18, 20, 66, -64, -12, 11, -13, 4, 7, 6, 43, -51, 14, -11, 9, 41, 28, -64, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -71, 18, -12, 0, 11, -5, 2, 77, 3, -64, -12, 11, -13, 4, 7, 6, 43, -59, 22, -10, -8, 17, 41, 28, -29, -40, -4, -5, 16, -1, 3, -12, 68, -55, -7, 1, 9, -4, 8, 7, -16, 5, 12, -23, 27, -19, 15, -12, -3, 14, 7, -1, -13, 21, -22, 18, -12, 0, 11, -5, 2, 77, 3, -14, -14, 24, 8, -83, 6, 80, -88, 11, -5, 4, 83, -64, -14, 1, 5, 4, 7, 3, -18, 12, -5, 2, 79, -76, 13, -12, 6, 4, 2, -13, 0, 85, -69, -2, -2, 8, 56, 15, -50, -17, 1, 70, -71, -11, 1, 5, 55, 12, 1, -55, -7, 1, 66, -56, -4, 62, -62, 14, 28, -42, 33, -25, 76, -69, -8, -2, 83, -67, 0, -14, 20, -7, -2, -6, 70};

    /**
     * Static, and used only as a decodeString argument in readFile.
     */
    private static int offset = 120;
    

    /**
     * Last accepted record; it is null until the first refresh, and again after a fetch that
     * returned null.
     */
    private AdIdInfo cachedValue;
    /**
     * Hex digest matching the stored file; it is read lazily once and guarded by lock together
     * with loaded.
     */
    private String cachedDigest;
    private boolean loaded = false;
    private Object lock = new Object();
    private final AnalyticsStore store;

    ValueCache ( HostContext hostContext ) {
        super(hostContext);
        store = new AnalyticsStore(hostContext.getClock());
    }

    /**
     * Synchronized on this, so concurrent getters share one fetch; within the interval it returns
     * the previous record unchanged. When updateValue rejects the fresh record, the cache becomes
     * a record with an empty ID rather than the old one, so getValue then returns null.
     */
    private synchronized AdIdInfo refreshValue() {
        if (store.hasElapsed(1000L)) {
            // The timer restarts before the fetch, so a slow or failing fetch still counts as a
            // refresh for the next interval.
            store.start();
            AdIdInfo freshValue = loadFromStorage();

            if (updateValue(cachedValue, freshValue)) {
                cachedValue = freshValue;
            } else {
                logWarning(decodeString(encodedBytes3[48], encodedBytes3[427], 141));
                cachedValue = new AdIdInfo("", false);
            }
        }

        return cachedValue;
    }

    /**
     * Hashes which, overwrites the private file with the digest text and mirrors it in
     * cachedDigest. On an IOException nothing is cached, and the false result makes refreshValue
     * reject the record.
     */
    private boolean writeFile(final String which) {
        try {
            String digest = hashHex(which);

            logDebug(decodeString(46, encodedBytes3[491], encodedBytes3[491] | 270));
            FileOutputStream outStream = getContext().openFileOutput(decodeString(encodedBytes3[342], encodedBytes3[129], 264), Context.MODE_PRIVATE);
            outStream.write(digest.getBytes());
            outStream.close();
            cachedDigest = digest;
            return true;
        } catch (IOException e) {
            logError(decodeString(-encodedBytes3[16], encodedBytes3[523], encodedBytes3[350]), e);
            return false;
        }
    }
    
    // Rebuilds an interned string from the delta-encoded table.
    private static String decodeString(int seed, int lengthSeed, int indexSeed) {
        // The first byte is seed + 37; each later byte is the previous byte minus the next table
        // entry plus one, reading from position 302 - indexSeed onward, for lengthSeed + 3 bytes
        // in all.
        int start = seed + 37;
        int length = lengthSeed + 3;
        int index = 302 - indexSeed;
        int pos = -1;
        byte[] strBytes = new byte[length];
        int last = length - 1;
        int current = start;
        if (encodedBytes3 == null) {
            current = start - index + 1;
        }
        while (true) {
            pos++;
            strBytes[pos] = (byte) current;
            if (pos == last) {
                break;
            }
            index++;
            current = current - encodedBytes3[index] + 1;
        }
        // The hibyte constructor maps each byte to one char with a high byte of 0, and intern
        // returns a shared instance for repeated calls.
        return new String(strBytes, 0).intern();
    }
    
    /**
     * Returns null when CommonUtils gives no digest for the decoded name; signum 1 makes
     * BigInteger read the digest bytes as an unsigned magnitude, so the formatted number is never
     * negative.
     */
    private static String hashHex(String which) {
        MessageDigest digest = CommonUtils.getMessageDigest(decodeString(-encodedBytes3[14], encodedBytes3[79], -encodedBytes3[38]));

        if (digest == null)
            return null;

        return String.format(Locale.US, decodeString(encodedBytes3[79], encodedBytes3[28], 268), new BigInteger(1, digest.digest(which.getBytes())));
    }

    /**
     * Returns whether the fresh record may be cached. A missing or empty new ID is accepted
     * without touching the file.
     */
    private boolean updateValue(AdIdInfo previous, AdIdInfo current) {
        String newId = current == null ? null : current.getId();

        if (TextUtils.isEmpty(newId)) {
            return true;
        }

        String packageName = getAppIdentity().getPrimaryId();

        synchronized (lock) {
            // The first pass only reads the file; if that yields nothing, control falls through to
            // a write without taking the previous-ID branch below.
            if (!loaded) {
                cachedDigest = readFile();
                loaded = true;
            } else if (TextUtils.isEmpty(cachedDigest)) {
                String oldId = previous == null ? null : previous.getId();

                // With no stored digest and no previous ID, the new digest is simply written.
                if (oldId == null) {
                    return writeFile(newId + packageName);
                }

                // Otherwise the missing digest is rebuilt from the previous ID so the comparison
                // below can detect a change.
                cachedDigest = hashHex(oldId + packageName);
            }

            String newDigest = hashHex(newId + packageName);
            
            // An unavailable digest rejects the record.
            if (TextUtils.isEmpty(newDigest)) {
                return false;
            }

            // An unchanged ID is accepted without writing.
            if (newDigest.equals(cachedDigest)) {
                return true;
            }

            // A changed ID with an earlier digest switches to the secondary identity before
            // writing, so the stored digest then covers newId joined with that identity.
            if (!TextUtils.isEmpty(cachedDigest)) {
                logDebug(decodeString(-encodedBytes3[203], encodedBytes3[427] - 1, 213));
                packageName = getAppIdentity().getSecondaryId();
                logInfo(decodeString(encodedBytes3[445], encodedBytes3[19], encodedBytes3[19] | 289), packageName);
            }

            return writeFile(newId + packageName);
        }
    }

    /**
     * Returns null on any failure.
     */
    protected AdIdInfo loadFromStorage() {
        AdIdInfo info = null;
        
        try {
            info = AdIdClient.fetchInfo(getContext());
        } catch (IllegalStateException e) {
            logError(decodeString(-encodedBytes3[339], 304, encodedBytes3[79]));
        } catch (Throwable t) {
            // This flag is static, so such failures are logged only once per process, while
            // IllegalStateException is logged every time.
            if (!debugEnabled) {
                debugEnabled = true;
                logFailure(decodeString(-encodedBytes3[16], encodedBytes3[535], encodedBytes3[535] | 39), t);
            }
        }
        
        return info;
    }
    public static boolean debugEnabled;

    @Override
    protected void onStart() { }

    /**
     * Requires the base start check to pass, and reports an empty ID as null.
     */
    public String getValue() {
        checkStarted();
        AdIdInfo info = refreshValue();
        String id = info == null ? null : info.getId();

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        return id;
    }

    /**
     * A missing record, from a failed fetch or an empty new ID, counts as not allowed.
     */
    public boolean isTrackingAllowed() {
        checkStarted();
        AdIdInfo info = refreshValue();

        if (info == null) {
            return false;
        }

        return !info.isLimitAdTrackingEnabled();
    }

    /**
     * Returns the stored digest, or null when the file is missing, empty, longer than 128 bytes or
     * unreadable. Oversized and unreadable files are deleted so the next write starts fresh.
     */
    protected String readFile() {
        String digest = null;

        try {
            FileInputStream inputStream = getContext().openFileInput(decodeString(encodedBytes3[342], encodedBytes3[129], 264));
            byte[] bytes = new byte[128];
            int read = inputStream.read(bytes, 0, 128);

            // Bytes still available after filling the 128-byte buffer mean the content does not
            // fit, so it is discarded.
            if (inputStream.available() > 0) {
                logError(decodeString(35, -encodedBytes3[339], offset | 131));
                inputStream.close();
                getContext().deleteFile(decodeString(encodedBytes3[342], encodedBytes3[129], 264));
            } else if (read <= 0) {
                logDebug(decodeString(35, encodedBytes3[74], encodedBytes3[74] | 143));
                inputStream.close();
            } else {
                // Decoded with the platform default charset, matching getBytes in writeFile.
                digest = new String(bytes, 0, read);
                inputStream.close();
            }
        } catch (FileNotFoundException ignored) {
            // nothing stored yet
        } catch (IOException e) {
            logFailure(decodeString(-encodedBytes3[16], encodedBytes3[48], encodedBytes3[48] + 2), e);
            getContext().deleteFile(decodeString(encodedBytes3[342], encodedBytes3[129], 264));
        }

        return digest;
    }
}
