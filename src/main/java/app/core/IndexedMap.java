package app.core;

import android.support.v4.util.SimpleArrayMap;

/** A small map whose entries can also be read and removed by position. */
class IndexedMap<K, V> extends SimpleArrayMap<K, V> {
    IndexedMap() {
    }

    IndexedMap(int capacity) {
        super(capacity);
    }

    V getValueAt(int index) {
        return valueAt(index);
    }
}
