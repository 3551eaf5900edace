/*
 * Histogram of samples over named ranges, each with an inclusive lower bound and an exclusive
 * upper bound. The Builder keeps ranges sorted by lower bound, then by upper bound, and build
 * copies them into parallel arrays with zeroed counts. addSample increments the total and the
 * count of every range that contains the value, so overlapping ranges can each count the same
 * sample. getRows reports each range's count and its share of all samples.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class SampleTable {
    private final String[] names;
    private final double[] upperBounds;
    private final double[] lowerBounds;
    private final int[] counts;
    private int total;

    private SampleTable(Builder builder) {
        // Sizes come from upperBounds; the three builder lists always have equal length because
        // add inserts into each at the same index.
        int size = builder.upperBounds.size();
        names = builder.names.toArray(new String[size]);

        // Bounds are copied into primitive arrays, so later changes to the builder do not reach
        // this table.
        upperBounds = toDoubleArray(builder.upperBounds);
        lowerBounds = toDoubleArray(builder.lowerBounds);
        counts = new int[size];

        total = 0;
    }

    private double[] toDoubleArray(List<Double> list) {
        double[] out = new double[list.size()];
        for (int i = 0; i < out.length; ++i) {
            out[i] = list.get(i);
        }
        return out;
    }

    public List<Row> getRows() {
        List<Row> rows = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; ++i) {
            // The ratio divides by the total of all samples. For example, count 3 of total 12
            // gives 0.25; with no samples yet it is 0/0, which is NaN in double arithmetic.
            rows.add(new Row(names[i], lowerBounds[i], upperBounds[i], (double)counts[i] / total, counts[i]));
        }
        return rows;
    }


    public void addSample(double sample) {
        // The total grows even when the sample falls in no range, so the ratios can sum to less
        // than 1.
        total++;
        for (int i = 0; i < lowerBounds.length; ++i) {
            // The lower bound is inclusive and the upper bound exclusive: with ranges [0,10) and
            // [10,20), sample 10 counts only in the second.
            if (lowerBounds[i] <= sample && sample < upperBounds[i]) {
                counts[i]++;
            }
            // We can break early because we add the bounds in order.
            if (sample < lowerBounds[i]) break;
        }
    }

    public static class Row {

        public Row(String name, double lowerBound, double upperBound, double ratio, int count) {
            this.name = name;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.ratio = ratio;
            this.count = count;
        }

        public final String name;

        /** The upper bound, exclusive. */
        public final double upperBound;

        /** The lower bound, inclusive. */
        public final double lowerBound;

        /** The share of all samples that fell into this row. */
        public final double ratio;

        /** The sample count */
        public final int count;

        /**
         * Bounds and count are compared with ==, while ratio uses Double.compare, so two rows
         * whose ratio is NaN still compare equal.
         */
        @Override public boolean equals(Object obj) {
            if (!(obj instanceof Row)) return false;

            Row other = (Row) obj;
            return ObjectUtils.equal(this.name, other.name)
                    && this.upperBound == other.upperBound
                    && this.lowerBound == other.lowerBound
                    && this.count == other.count
                    && Double.compare(this.ratio, other.ratio) == 0;
        }

        @Override public int hashCode() {
            // Hashes the same five fields that equals compares, so equal rows give equal hashes.
            return ObjectUtils.hash(name, upperBound, lowerBound, ratio, count);
        }

        @Override public String toString() {
            // Each field label is rebuilt by decode from fixed table offsets, then name, lower
            // bound, upper bound, ratio and count are appended in that order.
            ObjectUtils.ToStringHelper helper = ObjectUtils.toStringHelper(this);
            int nameSeed = -encodedBytes[20];
            byte nameLength = encodedBytes[24];
            ObjectUtils.ToStringHelper withFields = helper.add(decode(nameSeed, nameLength, nameLength - 1), name)
                    .add(decode(encodedBytes[8], -encodedBytes[6], 19), lowerBound)
                    .add(decode(encodedBytes[8], -encodedBytes[6], encodedBytes[1]), upperBound)
                    .add(decode(encodedBytes[22], -encodedBytes[9], encodedBytes[22]), ratio);
            byte countSeed = encodedBytes[24];
            int countLength = countSeed + 1;
            return withFields.add(decode(countSeed, countLength, countLength + 1), count).toString();
        }

        // Rebuilds an encoded string from encodedBytes.
        private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
            int index = indexSeed + 4;
            int value = valueSeed + 99;
            // Output length is lengthSeed plus 4, and each later byte adds the next table entry
            // and subtracts 4.
            int length = lengthSeed + 4;
            byte[] data = encodedBytes;
            int pos = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + value - 4;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos++ == last) {
                    // Results are interned, so repeated toString calls share one String instance
                    // per label.
                    return new String(out, 0).intern();
                }
                value = value + data[index] - 4;
            }
        }

        private static final byte[] encodedBytes = {
            38, 6, 122, 22, -9, 16, -4, 16, 10, -3, 10, -8, 27, -50, 49, 10,
            -3, -6, -7, 17, -11, 6, 13, 10, 0, 9, -40, 49, 10, -3, -6
        };

        private static int seed = 0x99;
    }

    public static class Builder {
        /**
         * Parallel lists that add keeps at equal length and in sorted order.
         */
        private final List<String> names = new ArrayList<String>();
        private final List<Double> upperBounds = new ArrayList<Double>();
        private final List<Double> lowerBounds = new ArrayList<Double>();

        public Builder add(String name, double lowerBound, double upperBound) {
            // Insert in order
            int i = 0;
            // Finds the first existing range that should come after the new one, and the new range
            // goes before it. Equal ranges never break the loop, so they keep insertion order. For
            // example, with [0,10) and [5,8), adding [5,6) stops at index 1 and lands between
            // them.
            for (; i < names.size(); ++i) {
                double lb = lowerBounds.get(i);
                double ub = upperBounds.get(i);
                if (lowerBound < lb || (lb == lowerBound && upperBound < ub)) break;
            }
            names.add(i, name);
            lowerBounds.add(i, lowerBound);
            upperBounds.add(i, upperBound);
            return this;
        }

        public SampleTable build() {
            // Each build makes an independent table with its own zeroed counts.
            return new SampleTable(this);
        }
    }
}
