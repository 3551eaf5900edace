/*
 * Orders Pair<String, Long> values by their second field, largest first.
 */
package app.core;

import android.util.Pair;

import java.util.Comparator;

/**
 * Sorts Pair<String,Long> descending by the long value.
 */
final class DescendingPairComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return compareDescending((Pair) a, (Pair) b);
    }

    public int compareDescending(Pair<String, Long> a, Pair<String, Long> b) {
        // Swapped operands give descending order; a null second value throws NullPointerException.
        return b.second.compareTo(a.second);
    }
}
