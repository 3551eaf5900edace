/*
 * Size-bounded cache over an access-ordered LinkedHashMap, so iteration begins at the least
 * recently used entry. get, put and remove adjust a running size under the instance lock, then
 * trimToSize evicts the eldest entries until size fits maxSize. Subclasses may override sizeOf to
 * weight entries, create to supply values on a miss, and entryRemoved to observe removals. create
 * and entryRemoved run outside the lock; sizeOf runs inside it. Hit, miss, put, create and
 * eviction counters are kept alongside.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> {
    private final LinkedHashMap<K, V> map;
    private static final byte[] table = {48, -95, 22, -80, -23, -2, 6, -19, 11, -13, 17, 69, -83, 10, -17, 21, 43, 26, -69, 10, -17, 21, 22, -23, 62, -1, 9, -73, -10, 83, -82, 13, -11, 1, -3, -2, 11, -5, 7, 71, -73, -5, 11, -12, 1, -5, 10, -10, -1, 15, -9, -6, 84, -82, 13, -14, -2, 9, -8, 1, 82, 6, -20, 89, -29, 0, 29, -78, -7, 9, 0, -38, -3, 50, -30, -2, -5, 3, 10, -18, 12, -23, 37, -22, -17, 21, 40, 24, -63, 56, -60, -1, -11, 1, 54, 24, -63, 56, -65, 4, -10, 0, 14, -14, 54, 24, -63, 56, -60, -1, -11, 34, -15, -19, 15, 40, 24, -63, 63, 0, -56, 12, -23, 37, -22, -17, 21, 69, -28, -1, 29, -16, 6, -20, 89, -29, 0, 29, -78, -7, 9, 0, 76, -92, 0, 92, -86, 21, -11, -9, 16, 69, -29, 0, 29, -78, -7, 9, 0};
    private static int seed = 166;
    private int hitCount;
    private int putCount;
    private int createCount;
    private int evictionCount;
    private int missCount;
    private int maxSize;
    /**
     * Sum of sizeOf over the stored entries; with the default sizeOf of 1 it equals the entry
     * count.
     */
    private int size;

    public LruCache2(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException(decodeString(117, table[86] - 1, table[65]));
        } else {
            this.maxSize = max;
            // The true third argument selects access order, so each get moves its entry to the end
            // and the first entry is the least recently used.
            this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        }
    }

    /**
     * Builds 51 - length bytes. The first is 109 - base, and each next byte subtracts the
     * following table entry, reading from index start + 4.
     */
    private static String decodeString(int start, int length, int base) {
        int count = 51 - length;
        int value = 109 - base;
        int pos = start + 4;
        byte[] source = table;
        int out = -1;
        byte[] result = new byte[count];
        int last = count - 1;
        if (source == null) {
            int previous = pos;
            pos++;
            value = previous + -last;
        }

        while (true) {
            out++;
            result[out] = (byte) value;
            if (out == last) {
                return new String(result, 0).intern();
            }

            byte step = source[pos];
            pos++;
            value += -step;
        }
    }

    private int safeSizeOf(K key, V value) {
        // Checked on every add and remove, so a negative value from an override fails here instead
        // of being added into size.
        int result = this.sizeOf(key, value);
        if (result < 0) {
            int start = table[65];
            int length = start | 36;
            throw new IllegalStateException(decodeString(start, length, length - 5) + key + decodeString(table[65], table[73], table[0]) + value);
        } else {
            return result;
        }
    }

    @Override
    public final synchronized String toString() {
        // Example: 3 hits and 1 miss give 3 * 100 / 4 = 75; with no lookups the rate is 0, which
        // avoids a division by zero.
        int hitRate = this.hitCount + this.missCount;
        if (hitRate != 0) {
            hitRate = this.hitCount * 100 / hitRate;
        } else {
            hitRate = 0;
        }

        byte base = table[65];
        return String.format(decodeString(67, base, base | 33), this.maxSize, this.hitCount, this.missCount, hitRate);
    }

    public final synchronized int getHitCount() {
        return this.hitCount;
    }

    public final synchronized int getMissCount() {
        return this.missCount;
    }

    public final synchronized int getSize() {
        return this.size;
    }

    /**
     * By default a miss yields no value and get returns null. Overrides are called without the
     * lock and may run concurrently for the same key.
     */
    protected V create(K key) {
        return null;
    }

    /**
     * By default each entry weighs 1, so maxSize is an entry count. An override must give the same
     * value for an entry every time it is asked, or the add and subtract steps on size stop
     * matching.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    public final V get(K key) {
        if (key == null) {
            throw new NullPointerException(decodeString(table[89] + 1, table[86], -table[5]));
        } else {
            synchronized (this) {
                // Because the map is access-ordered, this lookup also makes the entry most
                // recently used; it changes the map, so it must stay inside the lock.
                V value = this.map.get(key);
                if (value != null) {
                    ++this.hitCount;
                    return value;
                }

                ++this.missCount;
            }

            // Runs outside the lock so slow creation does not block other callers; another thread
            // may store the same key meanwhile, and that case is handled below.
            V created = this.create(key);
            if (created == null) {
                return null;
            }

            V existing;
            V previous;
            synchronized (this) {
                ++this.createCount;
                previous = this.map.put(key, created);
                // Size is left unchanged on this branch, since the restored value was already
                // counted when it was stored.
                if (previous != null) {
                    // keep the value that was stored while create() ran
                    this.map.put(key, previous);
                    existing = previous;
                } else {
                    this.size += this.safeSizeOf(key, created);
                    existing = previous;
                }
            }

            if (existing != null) {
                this.entryRemoved(false, key, created, previous);
                return previous;
            } else {
                // Only a newly added value can push size past maxSize, so trimming follows only
                // that case.
                this.trimToSize(this.maxSize);
                return created;
            }
        }
    }

    public final V put(K key, V value) {
        if (key != null && value != null) {
            V previous;
            synchronized (this) {
                ++this.putCount;
                // The new value's size is added before the replaced value's size is subtracted; a
                // replaced entry is then reported with evicted false.
                this.size += this.safeSizeOf(key, value);
                previous = this.map.put(key, value);
                if (previous != null) {
                    this.size -= this.safeSizeOf(key, previous);
                }
            }

            if (previous != null) {
                this.entryRemoved(false, key, previous, value);
            }

            // Trimming also runs after a replacement, because the new value may weigh more than
            // the old one.
            this.trimToSize(this.maxSize);
            return previous;
        } else {
            int base = seed;
            // Reached when either the key or the value is null.
            throw new NullPointerException(decodeString(base & 960, -table[4], -table[5]));
        }
    }

    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                // A negative size, or a nonzero size with no entries, means sizeOf returned
                // inconsistent values, so trimming stops with an exception.
                if (this.size < 0 || this.map.isEmpty() && this.size != 0) {
                    throw new IllegalStateException(this.getClass().getName() + decodeString(table[102], table[38], table[118]));
                }

                // Stops once size fits or the map is empty; with maxSize -1 from evictAll, only an
                // empty map stops it.
                if (this.size <= maxSize || this.map.isEmpty()) {
                    return;
                }

                // In access order, the first entry is the least recently used one.
                Map.Entry<K, V> eldest = this.map.entrySet().iterator().next();
                if (eldest == null) {
                    return;
                }

                key = eldest.getKey();
                value = eldest.getValue();
                this.map.remove(key);
                this.size -= this.safeSizeOf(key, value);
                ++this.evictionCount;
            }

            // Runs after the lock is released, once per evicted entry, with evicted true and no
            // new value.
            this.entryRemoved(true, key, value, null);
        }
    }

    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException(decodeString(table[89] + 1, table[86], -table[5]));
        } else {
            V previous;
            V removed;
            synchronized (this) {
                previous = this.map.remove(key);
                removed = previous;
                if (previous != null) {
                    this.size -= this.safeSizeOf(key, previous);
                    removed = previous;
                }
            }

            if (removed != null) {
                this.entryRemoved(false, key, removed, null);
            }

            return previous;
        }
    }

    public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    public final void evictAll() {
        // Any size is above -1, so every entry is evicted.
        this.trimToSize(-1);
    }

    public final synchronized Map<K, V> snapshot() {
        // Copies the entries in their current order under the lock, so later cache changes do not
        // show in the copy.
        return new LinkedHashMap<K, V>(this.map);
    }

    public void resize(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException(decodeString(117, table[86] - 1, table[65]));
        } else {
            synchronized (this) {
                this.maxSize = max;
            }

            // A smaller limit takes effect at once by evicting entries down to it.
            this.trimToSize(max);
        }
    }
}
