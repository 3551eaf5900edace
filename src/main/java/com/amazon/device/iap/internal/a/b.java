/*
 * Builds one SimpleDateFormat at class load and shares it as a package-visible static; its pattern
 * comes from a byte-table routine.
 */
package com.amazon.device.iap.internal.a;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Holds a date format whose pattern is decoded from an encoded string.
 */
public final class b {

    private static final byte[] $ = {81, -54, 87, 110, -7, 23, -60, -7, 46, -81, -7, -7, -7, 82, -47, -7, 7, -58, -7, 44, -64, -7};
    private static int $$ = 242;

    /**
     * With all-zero arguments the routine yields a 19-character pattern, and intern returns the
     * canonical String instance.
     */
    static final DateFormat a = new SimpleDateFormat($(0,0,0).intern());

    private static String $(int valueBase, int lengthBase, int indexBase) {
        byte[] data = $;
        int count = 0;
        int size = 19 - lengthBase * 2;
        int value = 77 - valueBase * 2;
        int index = 4 - indexBase * 2;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + -index - 7;
            index++;
        }
        while (true) {
            out[count] = (byte) value;
            if (++count == size) {
                return new String(out, 0);
            }
            // Each byte is the previous byte minus the next table entry minus 7, reading the table
            // from index 4 onward.
            value = value + -data[index] - 7;
            index++;
        }
    }
}
