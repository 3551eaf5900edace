package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Evicts in insertion order; get does not reorder entries. Not synchronized.
 */
public class LruCache<K, V> {
    private final int capacity;
    private final Map<K, V> map;

    public LruCache(final int capacity) {
        this.capacity = capacity;
        this.map = new LinkedHashMap<K, V>();
    }

    public V get(final K key) {
        return map.get(key);
    }

    public V remove(final K key) {
        return map.remove(key);
    }

    public void put(final K key, final V value) {
        map.put(key, value);

        // Drops the earliest-inserted keys until size is back within capacity; replacing an
        // existing key keeps its position.
        while(map.size() > capacity) {
            Iterator<K> it = map.keySet().iterator();
            it.next();
            it.remove();
        }
    }
}
