/*
 * Holds nine strings built once in the static initializer from an encoded byte table and hands out
 * copies of them.
 */
package app.core;

import java.util.Arrays;

public final class KeyTable {

    private static String[] keys;

    private static int seed = 78;

    private static final byte[] encodedKeys = {42, 110, -49, -50, 3, -10, -6, 3, -6, -10, 22, -17, -8, 14, -20, 8, -3, 1, -16, -33, 34, -11, -10, 3, 3, -13, 10, 0, -13, -3, 1, -16, -11, -10, -11, -10, -33, 26, -3, 1, -16};



    static {
        // Each entry is decoded with seeds taken from table entries or constants, and the array
        // order is fixed here.
        keys = new String[]{
                decodeKey(encodedKeys[17], encodedKeys[17] + 4, encodedKeys[17] + 4),
                decodeKey(encodedKeys[27], encodedKeys[27] + 2, encodedKeys[26] - 1),
                decodeKey(5, 18, 5),
                decodeKey(5, encodedKeys[27], encodedKeys[27] | 9),
                decodeKey(encodedKeys[17], -encodedKeys[21], (-encodedKeys[21]) >>> 2),
                decodeKey(encodedKeys[17], encodedKeys[15], encodedKeys[27]),
                decodeKey(encodedKeys[17], 30, 5),
                decodeKey(encodedKeys[17], encodedKeys[17] | 26, 5),
                decodeKey(seed & 21, 24, encodedKeys[26])
        };
    }

    // Builds a string from the byte table.
    private static String decodeKey(int lengthSeed, int offsetSeed, int valueSeed) {
        // The first character is 65+valueSeed*2 and the length is lengthSeed+3. Position is
        // incremented before each read, so the first delta comes from index 34-offsetSeed, and
        // each next character adds the entry plus 5.
        int value = (65 + (valueSeed * 2));
        int count = 0;
        int position = (33 - offsetSeed);
        int length = lengthSeed + 3;
        byte[] table = encodedKeys;
        byte[] chars = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + position + 5;
        }
        while (true) {
            chars[count] = (byte) value;
            position++;
            if (count == last) {
                return new String(chars, 0).intern();
            }
            byte delta = table[position];
            count++;
            value = value + delta + 5;
        }
    }

    public static String[] getKeys() {
        // Returns a new array on every call, so callers can change it without touching the stored
        // keys.
        return Arrays.copyOf(keys, keys.length);
    }
}
