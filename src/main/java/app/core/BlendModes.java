/*
 * Maps small integer codes to `PorterDuff.Mode` values and falls back to a caller-supplied mode
 * for any other code. Code 16 is the one exception: its mode name is rebuilt at runtime from the
 * byte table by `decode` and then looked up with `valueOf`.
 */
package app.core;

import android.graphics.PorterDuff;
import android.os.Build;

public class BlendModes {
    private static final byte[] encodedStrings = {49, -108, 3, 17, -2, 1};
    private static int seed = 159;

    /**
     * Codes 3, 5, 9, 14 and 15 return fixed modes, and any unlisted code returns `mode` unchanged,
     * so callers always get a non-null result if they pass a non-null fallback.
     */
    public static PorterDuff.Mode toPorterDuffMode(int i, PorterDuff.Mode mode) {
        switch (i) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                // Below API 11 code 16 returns the fallback without touching the table.
                if (Build.VERSION.SDK_INT < 11) {
                    return mode;
                }
                // The argument comes from the negated last table byte and feeds all three `decode`
                // parameters; `valueOf` throws `IllegalArgumentException` if the decoded text
                // matches no `Mode` constant.
                i = -encodedStrings[5];
                return PorterDuff.Mode.valueOf(decode(i, i + 1, i + 1).intern());
            default:
                return mode;
        }
    }

    // Decodes a string stored as running differences in encodedStrings.
    private static String decode(int start, int initial, int length) {
        byte[] data = encodedStrings;
        int position = start + 4;
        // The output holds `length * 4 + 3` bytes, and the first byte is `initial * 4 + 65`.
        int size = length * 4 + 3;
        int index = 0;
        int value = initial * 4 + 65;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + -last + 1;
        }
        while (true) {
            // `position` is advanced before each step, so the first difference is read at `start +
            // 5`; each later byte is the previous one minus `data[position]` plus 1.
            position++;
            result[index] = (byte) value;
            if (index == last) {
                // A `hibyte` of 0 makes each byte's low 8 bits one character in the range 0 to
                // 255.
                return new String(result, 0);
            }
            index++;
            value = value + -data[position] + 1;
        }
    }
}
