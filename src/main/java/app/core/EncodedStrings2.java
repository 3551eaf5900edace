/*
 * Builds strings at run time from the byte table instead of storing them as literals.
 * getStringById maps each id to a fixed triple of arguments, some of them read back out of the
 * same table. decodeString turns that triple into a length, a first byte and a start position,
 * then walks the table. Each entry it reads is subtracted from the running value to give the next
 * byte. Ids without a case go through the default branch, which appends the id to a shared base
 * string.
 */
package app.core;

public class EncodedStrings2 {
    /**
     * Entries serve two roles: some are read by getStringById as arguments, and runs of the rest
     * are the deltas decodeString subtracts. Editing any entry can change several strings at once.
     */
    private static final byte[] table = {81, -54, 87, 110, 10, 2, -7, -17, 22, -5, -17, 13, 13, -12, -4, 12,
            -9, 13, 1, 2, -13, 11, -2, -7, 7, 1, 11, -4, 8, -10, -6, 1,
            -20, 1, 12, -23, 30, -15, 7, -22, 28, -9, 3, 4, -9, -6,
            -11, 26, -13, 0, 3, -3, 13, -14, 4, 3, -9, 1, 11, -6,
            1, -17, 13, 13, -12, -4, 12, -9, 13, 1, 3, 6, -2, -9,
            -5, 14, -26, 28, -5, 3, 2, -8, -20, 25, 5, -8, -3, 7,
            1, -20, 1, 12, -23, 30, -15, 7, -22, 22, -5, -8, 21, -11,
            3, 5, -27, 28, -15, 13, 1, -1, -9, -6, 11, 8, -11, -7,
            -20, 1, 12, -23, 11, 5, 4, 6, -9, -17, 26, -13, 0, 3,
            -3, 7, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, -1, 2,
            83, -67, -12, 11, -1, 43, 26, -15, 7, -22, 17, -1, -5, -11,
            28, -12, 1, 0, 9, 2, -17, 15, 1, -20, 1, 12, -23, 30,
            -15, 7, -22, 30, -2, 0, -2, -14, 0, -12, 25, -9, -3, 16,
            -7, 5, 0, -1, -9, 14, -13, -4, 13, 6, -2, -26, 27, -5,
            -10, 18, -1, -10, 7, 1, 14, -13, -4, 13, 6, -2, -26, 22,
            -5, -8, 21, -11, 3, 5, -20, 1, 12, -23, 10, 3, 6, -19,
            13, 13, -14, 4, 3, -9, 1, 11, -6, 1, -2, 18, 0, -2,
            -14, 0, 14, -13, -4, 13, 6, -2, -26, 9, 17, -13, -1, 10,
            -6, 1, -17, 10, 5, 12, 3, -19, 15, -26, 13, 13, -12, -4,
            12, -9, 13, 1, -20, 1, 12, -23, 30, -15, 7, -22, 12, 14,
            -13, -4, 17, -13, -13, 26, -13, 0, 3, -3, -5, -6, 15, -13,
            0, -3, 5, -4, 15, 1, -13, 0, 3, -3, -5, -8, 21, -11,
            3, 5, -27, 30, -2, 0, -12, -6, 7, -6, 14, -13, -4, 13,
            6, -2, -26, 18, 4, -10, 0, 10, -5, 7, 9, -15, -3, 8,
            -3, 7, -20, 26, -13, 0, 3, -3, -2, 18, 0, -2, -14, 0,
            -12, 28, 2, -2, -5, 3, -5, -6, 15, -13, 4, 13, -11, -19,
            26, -13, 0, 3, -3, -1, -17, 17, -7, -3, -1, 11, -13, -13,
            26, -13, 0, 3, -3};
    /**
     * Only read by case 3002; with the value 21, 21 | 320 gives 341, so decoding starts reading
     * after position 372 - 341 = 31, at table[32].
     */
    private static int seed = 21;

    /**
     * Ids with no case, 12 among them, fall to the default branch, so any int yields a string
     * rather than an exception.
     */
    public static String getStringById(int id) {
        switch (id) {
            case -1:
                return decodeString(34, table[83], table[28]);
            case 0:
                return decodeString(34, 135, table[5]);
            case 1:
                return decodeString(34, 51, table[4]);
            case 2:
                return decodeString(34, 129, table[47]);
            case 3:
                return decodeString(34, 182, table[21]);
            case 4:
                return decodeString(34, 369, table[21]);
            case 5:
                return decodeString(table[149] + 1, 65, table[4]);
            case 6:
                return decodeString(35, 321, table[75]);
            case 7:
                return decodeString(39, 37, table[28]);
            case 8:
                return decodeString(table[149] + 1, table[11], table[136]);
            case 9:
                return decodeString(34, 167, table[4]);
            case 10:
                return decodeString(49, table[49], table[4]);
            case 11:
                return decodeString(41, 303, table[165]);
            case 13:
                return decodeString(48, 69, table[49]);
            case 14:
                return decodeString(table[149] + 1, table[137] + 1, table[71]);
            case 15:
                return decodeString(33, 347, table[5]);
            case 16:
                return decodeString(50, 354, table[42]);
            case 17:
                return decodeString(52, 222, table[15]);
            case 3000:
                return decodeString(52, 284, -table[35]);
            case 3001:
                return decodeString(52, 206, -table[32]);
            case 3002:
                return decodeString(52, seed | 320, table[185]);
            case 3003:
                return decodeString(52, 99, table[185]);
            case 3004:
                return decodeString(52, 257, table[21]);
            case 3005:
                return decodeString(52, 153, table[75]);
            default:
                byte b = table[49];
                // The same table byte is both the first argument and ORed into 242; the decimal id
                // is appended, so each unknown id gets a distinct string.
                return decodeString(b, b | 242, table[185]) + id;
        }
    }

    /**
     * The length is third + 5, so a third below -4 makes the array empty or negative and throws.
     * The window read from the table, from 373 - second up to 372 - second + length - 1, must stay
     * inside the table.
     */
    private static String decodeString(int first, int second, int third) {
        int length = third + 5;
        // The first byte of the result depends only on first; every later byte depends on it
        // through the running subtraction.
        int value = 117 - first;
        // The position is incremented before each read, so the start entry itself is never used as
        // a delta.
        int position = 372 - second;
        byte[] src = table;
        int index = 0;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (src == null) {
            value = last + -value;
        }
        while (true) {
            // Only the low 8 bits are kept, so the running value may drift outside the byte range
            // without harm.
            buffer[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor with 0 maps each byte to a char in 0..255. Interning
                // makes repeated calls for the same id return one shared instance.
                return new String(buffer, 0).intern();
            }
            position++;
            index++;
            // Each byte is the previous one minus the next table entry.
            value += -src[position];
        }
    }
}
