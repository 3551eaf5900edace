/*
 * Records the last access time of string keys, using SystemClock.elapsedRealtime, and keeps their
 * count below maxEntries by pruning old entries. recordAccess and removeEntry both lock on the
 * instance, and evictOlderThan runs only inside recordAccess's lock. When the cache is full,
 * recordAccess evicts with a shrinking age limit and logs a warning with each new limit.
 */
package app.core;

import android.os.SystemClock;
import android.util.Log;

public class TimedCache {
    private final long maxAgeMillis;
    private final int maxEntries;

    private final IndexedMap<String, Long> timestamps;
    private static final byte[] encodedText = new byte[] { 125, 112, 25, -103, 78, 15, -78, 83, 6, 10, -79, 74, 14, 6, 11, -9, 6, -53, -9, 40, 55, 2, 5, -8, 14, 11, -79, 73, 22, 2, -12, 24, -6, 11, 4, -21, 25, 15, -8, 19, -6, 12, 2, -3, -63, 78, 15, -52, -21, 49, 4, 5, -4, 3, 22, -6, 11, 4, -21, 35, -12, 7, 13, -1, 18, 25, 2, -64, 82, -7, 28, -83, 72, 3, 20, -10, 7, 11, 16, 10, -84 };
    private static int seed = 61;

    public TimedCache() {
        this.maxAgeMillis = 60 * 1000L;
        this.maxEntries = 10;
        this.timestamps = new IndexedMap<>(10);
    }

    public TimedCache(int maxEntries, long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
        this.maxEntries = maxEntries;
        this.timestamps = new IndexedMap<>();
    }

    /**
     * Walks from the last index down, so removing slot i never shifts the slots still to be
     * visited; the strict > keeps an entry that is exactly maxAge old.
     */
    private void evictOlderThan(long maxAge, long current) {
        for (int i = timestamps.size()-1; i >= 0; --i) {
            if (current - timestamps.getValueAt(i) > maxAge) {
                timestamps.removeAt(i);
            }
        }
    }

    public boolean removeEntry(String key) {
        boolean removed;
        synchronized (this) {
            removed = this.timestamps.remove(key) != null;
        }
        return removed;
    }

    public Long recordAccess(String key) {
        long maxAge = maxAgeMillis;
        final long current = SystemClock.elapsedRealtime();
        synchronized (this) {
            // Halve the allowed age until enough old entries are evicted to make room.
            while (this.timestamps.size() >= this.maxEntries) {
                evictOlderThan(maxAge, current);
                // The limit halves on each pass, for example 60000, 30000, and so on down to 1,
                // then 0, then Long.MIN_VALUE. At Long.MIN_VALUE every entry counts as older and
                // is removed, so the loop ends as long as maxEntries is positive.
                maxAge = maxAge > 0 ? maxAge / 2 : Long.MIN_VALUE;
                int tagSeed = -encodedText[63];
                // For seed 61, seed & 0xee is 44, so the tag reads its deltas from index 49
                // onward.
                String tag = decodeText(tagSeed, tagSeed | 0x10, seed & 0xee).intern();
                int messageSeed = -encodedText[63];
                int messageValueSeed = messageSeed - 1;
                Log.w(tag, decodeText(messageSeed, messageValueSeed, messageValueSeed | 0x3c).intern() + maxEntries
                        + decodeText(encodedText[63] + 1, -encodedText[47], encodedText[63]).intern() + maxAge);
            }
            return this.timestamps.put(key, current);
        }
    }

    // Rebuilds a string from the delta-encoded table, starting at a derived index and value.
    private static String decodeText(int lengthSeed, int valueSeed, int indexSeed) {
        int currentIndexB = indexSeed + 4;
        // A lengthSeed of 0 gives 46 characters and 1 gives 17; a value of 2 or more makes the
        // size negative and throws NegativeArraySizeException.
        int encodedLength = 46 - lengthSeed * 29;
        int i = 0;
        byte[] encodedBytes = TimedCache.encodedText;
        int baseDecodedByte = 84 - valueSeed;
        byte[] resultBytes = new byte[encodedLength];
        int resultIndex = encodedLength - 1;

        if (encodedBytes == null ) {
            baseDecodedByte = baseDecodedByte + resultIndex - 5;
        }

        while (true) {
            resultBytes[i] = (byte) baseDecodedByte;
            // Incremented before the read below, so the first delta used is at indexSeed + 5; each
            // next value is the previous one plus that delta minus 5.
            currentIndexB++;
            if (i == resultIndex) {
                return new String(resultBytes, 0);
            }
            i++;
            baseDecodedByte = baseDecodedByte + encodedBytes[currentIndexB] - 5;
        }
    }
}
