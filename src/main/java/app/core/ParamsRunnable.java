/*
 * Collects the captured strings into a parameter map and posts it through the owner's
 * htmlLoader.postParams to a decoded target. A decoded constant pair always goes in, as do keyOne
 * and keyTwo, keyTwo both raw and after owner.transform. The two value strings are added only when
 * they are non-empty. Each key name comes from decode.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ParamsRunnable implements Runnable {
    private static final byte[] ENCODED_STRINGS = {67, -120, 61, 91, -10, 24, -2, 1, 15, -7, 7, 25, 1, 9, 20, 11, -11, 11, 8, 5, 20, 9, 9, 5, 2, 10, 41, -23, -6, 18, 5, 0, 14, 8, 8, 22, 2, 16, 18, 8, 37, -27, 20, 9, 9, 5, 2, 10, 39, -42, 24, -2, 1, 9, 5, 2, 10, 8, 24, -24, 22};
    private static int KEY = 24;
    final AbstractLoader2 owner;
    final String keyOne;
    final String valueOne;
    final String keyTwo;
    final String valueTwo;

    ParamsRunnable(AbstractLoader2 owner, String keyOne, String valueOne, String keyTwo, String valueTwo) {
        this.owner = owner;
        this.keyOne = keyOne;
        this.valueOne = valueOne;
        this.keyTwo = keyTwo;
        this.valueTwo = valueTwo;
    }

    // Decodes an obfuscated string from ENCODED_STRINGS.
    private static String decode(int start, int offset, int lengthSeed) {
        int pos = 0;
        int index = offset + 4;
        int length = lengthSeed + 3;
        int value = start + 99;
        byte[] data = ENCODED_STRINGS;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -last + 7;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            index++;
            value = value + -data[index] + 7;
        }
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put(decode(ENCODED_STRINGS[24], -ENCODED_STRINGS[7], ENCODED_STRINGS[24]), decode(ENCODED_STRINGS[32] - 1, ENCODED_STRINGS[32], ENCODED_STRINGS[32] - 1));
        params.put(decode(ENCODED_STRINGS[37], ENCODED_STRINGS[37] | 13, ENCODED_STRINGS[31]), this.keyOne);
        // TextUtils.isEmpty treats null and "" alike, so an absent valueOne leaves its key out of
        // the map instead of posting an empty value.
        if (!TextUtils.isEmpty(this.valueOne)) {
            params.put(decode(ENCODED_STRINGS[31], ENCODED_STRINGS[31] | 48, -ENCODED_STRINGS[28]), this.valueOne);
        }
        // keyTwo is stored twice under different decoded keys: once as owner.transform returns it,
        // and once unchanged on the next line.
        params.put(decode(ENCODED_STRINGS[29] - 1, (ENCODED_STRINGS[29] - 1) | 14, ENCODED_STRINGS[7]), this.owner.transform(this.keyTwo));
        params.put(decode(ENCODED_STRINGS[8], ENCODED_STRINGS[13], ENCODED_STRINGS[24] + 1), this.keyTwo);
        if (!TextUtils.isEmpty(this.valueTwo)) {
            params.put(decode(ENCODED_STRINGS[25], ENCODED_STRINGS[24] + 1, ENCODED_STRINGS[24] + 2), this.valueTwo);
        }
        this.owner.htmlLoader.postParams(decode(KEY >>> 1, 34, KEY >>> 1), params);
    }
}
