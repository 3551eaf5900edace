/*
 * Declares the queryable license state, covering status, validity, trial and subscription flags,
 * timing values, a code and a retry count, along with a refresh action and nested LicenseDetails
 * for name, level, time window, key and features. The nested helpers StringTable and
 * ExtraStringTable map a small integer index to a string. Each rebuilds that string from its own
 * byte table with a running-sum loop and interns the result.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

public abstract interface LicenseState2 {

    public abstract long getDuration();

    public abstract long getServerTime();

    public abstract boolean isValid();

    public abstract long getLastCheck();

    public abstract boolean isExpired();

    public abstract LicensingStatus getStatus();

    public abstract boolean isTrial();

    public abstract int getCode();

    public abstract void refresh();

    public abstract boolean isSubscribed();

    public abstract int getRetryCount();

    public abstract LicenseDetails getDetails();

    public static abstract interface LicenseDetails {
        public abstract String getName();

        public abstract int getLevel();

        public abstract long getStartTime();

        public abstract long getEndTime();

        public abstract String getKey();

        public abstract TextBundle getFeatures();
    }

    /**
     * Each index selects fixed decodeString arguments drawn from this class's table and flags.
     */
    static class StringTable {
        private static final byte[] encodedStrings = {25, -87, 101, -87, 4, 2, -5, -6, -4, -11, 6, 4, -1, 0, -7, 1, -14, 12, -2, 12, -23, -1, 11, -2, -4, -8, -14, 24, -4, -4, -6, -8, 6, -2, 0, -7, 1, -14, 12, -2};
        private static int flags = 118;

        public static String getString(int index) {
            // Case order does not affect matching: index 2 still reaches its own case even though
            // it is written after default, and any index outside 0 to 3 takes default.
            switch (index) {
                case 0: {
                    return StringTable.decodeString(-encodedStrings[6], -encodedStrings[14], flags & 29);
                }
                case 1: {
                    return StringTable.decodeString(encodedStrings[4] - 1, encodedStrings[13], -encodedStrings[14]);
                }
                default: {
                    byte[] table = encodedStrings;
                    return StringTable.decodeString(table[5], table[13], table[13]);
                }
                case 2: {
                    byte[] table = encodedStrings;
                    return StringTable.decodeString(table[15], table[15] | 8, 30);
                }
                // Index 3 has an empty body, so control leaves the switch and reaches the final
                // return, which uses table[13] as length and -table[6] for both seed and the
                // offset base.
                case 3:
            }
            byte[] table = encodedStrings;
            int first = table[13];
            int second = -encodedStrings[6];
            return StringTable.decodeString(first, second, second | 10);
        }

        // Decodes a string from encodedStrings.
        private static String decodeString(int length, int seed, int offset) {
            // Emits length + 6 bytes. The first is 85 - seed, and each later byte subtracts the
            // table byte at the running position, which starts at offset + 4, and then subtracts
            // 3.
            int position = offset + 4;
            byte[] data = encodedStrings;
            int size = length + 6;
            byte[] result = new byte[size];
            int value = 85 - seed;
            int count = 0;
            if (data == null) {
                value += -position - 3;
                ++position;
            }
            do {
                result[count++] = (byte) value;
                if (count == size) {
                    return new String(result, 0).intern();
                }
                value += -data[position] - 3;
                ++position;
            } while (true);
        }
    }

    /**
     * Works like StringTable over its own table, handling indexes 0 to 3 and -1 explicitly.
     */
    static class ExtraStringTable {
        private static final byte[] encodedStrings = {81, -54, 87, 110, 15, -20, 2, 14, 1, -1, -5, -11, 27, -1, -1, -3, -5, 9, 1, 4, 9, -14, -11, 28, 2, -13, 11, -2, -7, 0, 7, 1, -2, -17, 11, -13, 17, 7, 3, -3, -1, -8, 9, 7, -17, 14, -27, 28, 2, -13, 11, -2, -7, 0, 7, 1};
        private static int flags = 164;

        public static String getString(int index) {
            // Any index without a case, such as 4 or -2, falls out of the switch to the final
            // return.
            switch (index) {
                case 0: {
                    byte[] table = encodedStrings;
                    return ExtraStringTable.decodeString(table[26], table[29], -table[5]);
                }
                case 1: {
                    byte[] table = encodedStrings;
                    return ExtraStringTable.decodeString(39, table[29], -table[10]);
                }
                case 2: {

                    return ExtraStringTable.decodeString(24, -encodedStrings[41], encodedStrings[6]);
                }
                case 3: {
                    byte[] table = encodedStrings;
                    return ExtraStringTable.decodeString(table[29], -table[41], -table[25]);
                }
                case -1: {
                    return ExtraStringTable.decodeString(34, -encodedStrings[10], encodedStrings[30]);
                }
            }
            return ExtraStringTable.decodeString(encodedStrings[30] - 1, encodedStrings[8], encodedStrings[29]);
        }

        // Decodes a string from encodedStrings.
        private static String decodeString(int offset, int length, int seed) {
            // Emits length + 6 bytes starting at 85 - seed. The position is incremented before
            // each read, so the first table byte subtracted is data[43 - offset] rather than
            // data[42 - offset].
            int size = length + 6;
            byte[] data = encodedStrings;
            int value = 85 - seed;
            int position = 42 - offset;
            int count = 0;
            byte[] result = new byte[size];
            int last = size - 1;
            if (data == null) {
                value += -position;
            }
            do {
                result[count] = (byte) value;
                int current = count;
                position++;
                count++;
                if (current == last) {
                    return new String(result, 0).intern();
                }
                value += -data[position];
            } while (true);
        }
    }
}
