/*
 * Exception whose message is built from the byte table each time an instance is made.
 */
package com.appsflyer;

public class AttributionIDNotReady extends Exception {
    private static final byte[] $ = {16, 51, 82, -98, 27, 17, -21, -67, 85, -24, 16, -85, 76, -1, 3, -86, 80, -15, -4,
            0, 2, 11, -19, -3, -70, 68, 10, -5, -4, -79, 81, -16, 11, 2, -19, 11, -84, 87, -22, 13, -72};
    private static int $$ = 149;

    public AttributionIDNotReady() {
        // The message is interned, so all instances hold the same String object.
        super($($[13], $[19], $[19]).intern());
    }

    // Decodes an obfuscated string from the byte table.
    private static String $(int i, int i1, int i2) {
        byte[] bs = $;
        // The length is 38 - 4*i2 and the first char is 4*i1 + 68. Each next char adds table entry
        // i+5, i+6, ... plus 2.
        int i3 = 38 - i2 * 4;
        int i4 = i + 4;
        int i5 = -1;
        int i6 = i1 * 4 + 68;
        byte[] bs1 = new byte[i3];
        int i7 = i3 - 1;
        if (bs == null) {
            i6 = i7 + i4 + 2;
        }
        while (true) {
            i5++;
            i4++;
            bs1[i5] = (byte) i6;
            if (i5 == i7) {
                return new String(bs1, 0);
            }
            i6 = i6 + bs[i4] + 2;
        }
    }
}
