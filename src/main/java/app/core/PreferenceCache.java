/*
 * Wraps one SharedPreferences file, opened in onStart, behind accessors for a stored timestamp, a
 * stored string and a per-install id, caching the long values in memory. The stored-value
 * accessors first call checkStarted and checkWorkerThread, so prefs is read only after onStart and
 * off the main thread. The inner SampledCounter keeps one randomly chosen value, its count and a
 * window start time under prefixed keys. It releases that value once a window of the configured
 * interval has passed.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.util.UUID;

public class PreferenceCache extends PulseBase {
    /**
     * Delta table for every decodeString in this class except SampledCounter's.
     */
    private static final byte[] encodedKeys = {96, 48, -114, -31, 2, -1, -5, 11, -5, 3, -9, 5, -7, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, 12, -2, 0, -4, 11, -84, 70, 3, 9, 1, 1, -84, 82, 3, -7, -78, 84, -11, 4, -8, 5, 5, 1, -19, 11, 0, -11, 19, -11, 6, -1, -15, 4, -2, 12, 3, -15, 8, -2, 7, -11, 18, 1, -21, 5, 5, 10, -3, -15, 19, -17, 5, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 13, -13, 11, 13, -5, -11, -6, 16, -69, 66, 2, -13, 1, 13, 3, 9, 1, 1, -21, 19, 3, -7, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, 12, -2, 0, -4, 11, -84, 67, -2, 12, 3, -15, 8, -2, 7, -78, 68, -3, 19, -19};
    private static int décompressé = 165;
    /**
     * Zero means not loaded yet; getOrCreateInstanceId fills it on first use.
     */
    private long cachedId;
    private final SampledCounter counter;
    /**
     * -1 means not loaded yet; after loading, a missing key leaves it at 0, so it is not read
     * again.
     */
    private long cachedLong = -1;
    private SharedPreferences prefs;

    // Decodes a preference key from the encoded table.
    private static String decodeString(int base, int offset, int length) {
        // Output length is 38 - length. The value starts at base + 70, and the index starts at
        // offset + 4 but is incremented before each read, so the first delta comes from offset +
        // 5. Each next byte is the previous plus the delta.
        int pos = 0;
        int size = 38 - length;
        int value = base + 70;
        byte[] data = encodedKeys;
        int index = offset + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = index + value;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value += data[index];
        }
    }

    protected PreferenceCache(HostContext context) {
        super(context);
        // The SampledCounter constructor requires a non-empty prefix and a positive interval
        // through Preconditions, so the config's sample interval must be above zero.
        this.counter = new SampledCounter(decodeString(39, encodedKeys[5], encodedKeys[5] & 0x1c), getConfig().getSampleIntervalMs());
    }

    public long getStoredLong() {
        checkStarted();
        checkWorkerThread();
        if (this.cachedLong == -1) {
            this.cachedLong = this.prefs.getLong(decodeString(38, encodedKeys[78] + 1, 25), 0);
        }
        return this.cachedLong;
    }

    public String getStoredString() {
        checkStarted();
        checkWorkerThread();
        // An empty stored string is reported as null, matching setStoredString, which removes the
        // key instead of storing empty text.
        String value = this.prefs.getString(decodeString(35, 38, -encodedKeys[73]), null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    public long getOrCreateInstanceId() {
        checkStarted();
        checkWorkerThread();
        // The id is the clock time at first creation. If commit fails, the id is still cached, so
        // it lasts only for this instance's lifetime.
        if (this.cachedId == 0) {
            int keySeed = décompressé & 0x78;
            long id = this.prefs.getLong(decodeString(keySeed, keySeed | 0x4b, 29), 0);
            if (id != 0) {
                this.cachedId = id;
            } else {
                long id2 = getClock().now();
                SharedPreferences.Editor edit = this.prefs.edit();
                int editSeed = décompressé & 0x78;
                edit.putLong(decodeString(editSeed, editSeed | 0x4b, 29), id2);
                if (!edit.commit()) {
                    logWarning(decodeString(encodedKeys[25], encodedKeys[14], encodedKeys[62]));
                }
                this.cachedId = id2;
            }
        }
        return this.cachedId;
    }

    /**
     * Uses apply, so the write is asynchronous, but the cache is updated at once and later
     * getStoredLong calls see the new value.
     */
    public void saveStoredLong() {
        checkStarted();
        checkWorkerThread();
        long value = getClock().now();
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(decodeString(38, encodedKeys[78] + 1, 25), value);
        edit.apply();
        this.cachedLong = value;
    }

    public SampledCounter getCounter() {
        return this.counter;
    }

    @Override
    protected void onStart() {
        this.prefs = getContext().getSharedPreferences(decodeString(29, encodedKeys[29], encodedKeys[25]), 0);
    }

    /**
     * Uses commit, so the write is synchronous and its failure can be logged.
     */
    public void setStoredString(String value) {
        checkStarted();
        checkWorkerThread();
        SharedPreferences.Editor edit = this.prefs.edit();
        if (TextUtils.isEmpty(value)) {
            edit.remove(decodeString(35, 38, -encodedKeys[73]));
        } else {
            edit.putString(decodeString(35, 38, -encodedKeys[73]), value);
        }
        if (!edit.commit()) {
            byte vval = encodedKeys[25];
            logWarning(decodeString(vval, vval | 115, encodedKeys[14]));
        }
    }

    /**
     * Keeps a sample of one value over a time window. Calls to putSampled feed it, and tryGetValue
     * reads it and starts a new window.
     */
    public final class SampledCounter {
        private final String keyPrefix;
        private final long minIntervalMs;

        private SampledCounter(String keyPrefix, long minIntervalMs) {
            Preconditions.checkNotEmpty(keyPrefix);
            Preconditions.checkArgument(minIntervalMs > 0);
            this.keyPrefix = keyPrefix;
            this.minIntervalMs = minIntervalMs;
        }

        /**
         * Returns 0 when no window has started. abs keeps the result non-negative if the clock
         * moved backwards.
         */
        private long getElapsed() {
            long ts = getStoredTimestamp();
            if (ts == 0) {
                return 0;
            }
            return Math.abs(ts - PreferenceCache.this.getClock().now());
        }

        private String getTimestampKey() {
            return this.keyPrefix + decodeString(-1, 0, 0).intern();
        }

        private long getStoredTimestamp() {
            return PreferenceCache.this.prefs.getLong(getTimestampKey(), 0L);
        }

        private String getCountKey() {
            byte v3 = encodedBytes[12];
            byte v_3 = (byte)(v3 - 1);
            return this.keyPrefix + decodeString(v_3, 0, 0).intern();
        }

        private static final byte[] encodedBytes = {50, -23, -93, 121, -38, 18, 38, 2, 17, -41, 40, 8, 10, 35, -22, 7, 13, 26, 13};
        private static int décompressé = 66;

        // Decodes a key suffix from the encoded table.
        private static String decodeString(int start, int seed, int length) {
            byte[] data = encodedBytes;
            int index = start + 4;
            int pos = 0;
            int size = length * 2 + 6;
            int value = seed * 4 + 58;
            byte[] out = new byte[size];
            int last = size - 1;
            if (data == null) {
                value = last + -value + 19;
            }
            while (true) {
                out[pos] = (byte) value;
                index++;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value = value + -data[index] + 19;
            }
        }

        /**
         * Clears the count and the value along with moving the timestamp, so a new window starts
         * empty.
         */
        private void updateTimestamp() {
            long now = PreferenceCache.this.getClock().now();
            SharedPreferences.Editor edit = PreferenceCache.this.prefs.edit();
            edit.remove(getCountKey());
            edit.remove(getValueKey());
            edit.putLong(getTimestampKey(), now);
            edit.commit();
        }

        protected String getValueKey() {
            return this.keyPrefix + decodeString(4, 0, 0).intern();
        }

        /**
         * Example with minIntervalMs 60000: a window 90 s old (elapsed 90000) returns the value
         * and count, then resets. A window 30 s old returns null and keeps sampling. A window 150
         * s old is discarded and reset. With no timestamp, elapsed is 0, so it returns null.
         */
        public Pair<String, Long> tryGetValue() {
            long elapsed = getElapsed();
            if (elapsed < this.minIntervalMs) {
                return null;
            }
            if (elapsed > this.minIntervalMs * 2) {
                updateTimestamp();
                return null;
            }
            String value = PreferenceCache.this.prefs.getString(getValueKey(), null);
            long count = PreferenceCache.this.prefs.getLong(getCountKey(), 0L);
            // The window is reset even when nothing was stored, so a later read needs a fresh
            // window.
            updateTimestamp();
            if (value == null || count <= 0) {
                return null;
            }
            return new Pair<>(value, Long.valueOf(count));
        }

        /**
         * A null value is stored as empty text, so tryGetValue still counts it.
         */
        public void putSampled(String value) {
            if (getStoredTimestamp() == 0) {
                updateTimestamp();
            }
            if (value == null) {
                value = "";
            }
            synchronized (this) {
                long count = PreferenceCache.this.prefs.getLong(getCountKey(), 0L);
                if (count > 0) {
                    // Replace the kept value with probability 1 / (count + 1).
                    long sample = UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE;
                    // The sample is uniform over non-negative longs. Example: at count 3 the
                    // fourth value replaces the kept one with probability about 1/4. Each of n
                    // values therefore ends up kept with probability 1/n.
                    boolean update = sample < Long.MAX_VALUE / (1 + count);
                    SharedPreferences.Editor edit = PreferenceCache.this.prefs.edit();
                    if (update) {
                        edit.putString(getValueKey(), value);
                    }
                    // The count grows on every call, whether or not the value was replaced.
                    edit.putLong(getCountKey(), count + 1);
                    edit.apply();
                    return;
                }
                SharedPreferences.Editor edit2 = PreferenceCache.this.prefs.edit();
                edit2.putString(getValueKey(), value);
                edit2.putLong(getCountKey(), 1);
                edit2.apply();
            }
        }
    }

    public AnalyticsStore createSnapshot() {
        // Goes through getOrCreateInstanceId, so the same started and worker-thread checks apply.
        return new AnalyticsStore(getClock(), this.getOrCreateInstanceId());
    }
}
