/*
 * Compares two Container.Entry objects by subtracting their value fields and casting the
 * difference to int, so a negative result puts the first entry before the second.
 */
package app.core;

import java.util.Comparator;

class ValueComparator implements Comparator {
    final LineCompressor compressor;

    ValueComparator(LineCompressor compressor) {
        this.compressor = compressor;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareValues((Container.Entry) obj, (Container.Entry) obj2);
    }

    public int compareValues(Container.Entry entry, Container.Entry entry2) {
        return (int) (entry.value - entry2.value);
    }
}
