/*
 * Builds a string map of six entries and posts it through the owner's htmlLoader.postParams to a
 * target name produced by decode. Decoded keys label the two strings, the two integers and the
 * flag captured at construction. One more decoded key is paired with a decoded constant value. The
 * flag's value is one of two decoded constants.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

class ConfigRunnable implements Runnable {
    private static final byte[] ENCODED_STRINGS = {78, 116, -37, -77, 17, -11, -21, 8, -45, 29, -20, -3, -5, -7, 11, -23, 3, 0, -11, -1, -25, 5, -48, 49, -11, -21, 8, -4, -19, -8, -8, -4, -1, -9, -27, 28, -9, -14, 5, -19, 8, -6, -7, -21, -7, -36, 28, -19, -8, -8, -4, -1, -9, -38, 43, -23, 3, 0, -8, -4, -1, -9, -7, -23, 25, -21, -8, -4, -1, -9, -25, 13, -10, -3, 15};
    private static int KEY = 122;
    final AbstractLoader2 owner;
    final String keyOne;
    final String valueOne;
    final int intValueOne;
    final int intValueTwo;
    final boolean flag;

    ConfigRunnable(AbstractLoader2 owner, String keyOne, String valueOne, int intValueOne, int intValueTwo, boolean flag) {
        this.owner = owner;
        this.keyOne = keyOne;
        this.valueOne = valueOne;
        this.intValueOne = intValueOne;
        this.intValueTwo = intValueTwo;
        this.flag = flag;
    }

    // Decodes an obfuscated string from ENCODED_STRINGS.
    private static String decode(int offset, int start, int lengthSeed) {
        int index = 65 - offset;
        int pos = 0;
        byte[] data = ENCODED_STRINGS;
        int value = start + 48;
        int length = lengthSeed + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + index + 6;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // This String constructor turns each byte into a char whose high byte is 0.
                return new String(out, 0).intern();
            }
            pos++;
            value = value + data[index] + 6;
        }
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put(decode(52, 53, -ENCODED_STRINGS[27]), decode(39, KEY & 448, ENCODED_STRINGS[74]));
        params.put(decode(KEY & 28, 67, 2), this.keyOne);
        params.put(decode(ENCODED_STRINGS[7], 51, ENCODED_STRINGS[7]), this.valueOne);
        // Both integers go in as decimal text through Integer.toString; for example, 42 becomes
        // "42".
        params.put(decode(62, 50, -ENCODED_STRINGS[72]), Integer.toString(this.intValueOne));
        int i2 = -ENCODED_STRINGS[22];
        params.put(decode(i2, 68, -ENCODED_STRINGS[33]), Integer.toString(this.intValueTwo));
        params.put(decode(ENCODED_STRINGS[17], ENCODED_STRINGS[17] | 51, -ENCODED_STRINGS[33]), this.flag ? decode(-ENCODED_STRINGS[22], -ENCODED_STRINGS[19], ENCODED_STRINGS[17]) : decode(-ENCODED_STRINGS[22], ENCODED_STRINGS[17], ENCODED_STRINGS[17]));
        // The same map holds all six pairs when it is posted, and nothing in this class keeps a
        // reference to it afterwards.
        this.owner.htmlLoader.postParams(decode(22, 63, -ENCODED_STRINGS[37]), params);
    }
}
