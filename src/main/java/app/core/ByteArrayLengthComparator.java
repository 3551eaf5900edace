package app.core;

import java.util.Comparator;

/**
 * Sorts byte arrays by their length
 */
final class ByteArrayLengthComparator implements Comparator<byte[]> {

    /** {@inheritDoc} */
    @Override
    public int compare(byte[] left, byte[] right) {
        // Lengths are non-negative, so the subtraction cannot overflow; shorter arrays sort first.
        return left.length - right.length;
    }
}
