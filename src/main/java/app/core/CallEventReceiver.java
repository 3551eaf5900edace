/*
 * Reports whether a key contains one fixed substring, which decodeString rebuilds from the byte
 * table and interns on every call. The key must be non-null, because String.contains is called on
 * it directly.
 */
package app.core;

public class CallEventReceiver implements KeyChecker {
    private static final byte[] encodedKeys = {6, -29, -128, -10, 10, 7, 1, 3, -11, 11, 7, -1, 2};
    private static int matchCode = 231;

    @Override
    public boolean contains(String key) {
        // One seed, read from the table itself, is passed as the length, value and offset seed
        // alike.
        int i = encodedKeys[6] - 1;
        return key.contains(decodeString(i, i, i).intern());
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
        // The output holds lengthSeed*3+10 bytes. The offset is advanced before each read, so the
        // first table entry used is at 4 - 3*offsetSeed, and each later byte adds table[offset]-2
        // to the previous one.
        int offset = 3 - offsetSeed * 3;
        byte[] table = encodedKeys;
        int index = 0;
        int value = valueSeed * 2 + 42;
        int length = lengthSeed * 3 + 10;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = offset + last - 2;
        }
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            offset++;
            value = value + table[offset] - 2;
        }
    }
}
