/*
 * A license exception subtype whose message either comes from the caller or is rebuilt by
 * decodeString in the default constructor.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Thrown when datetime on device is incorrect
 */
@PublicAPI
public class SdkLicenseDateTimeException extends SdkLicenseException {

    private static final long serialVersionUID = 1L;
    private static final byte[] stringTable = { 43, -6, 41, 95, 29, -6, 2, 9, 5, -14, -69, 68, -3, 19, -15, 15, -11, 4, -8, };
    private static int key = 0xA9;

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
        // The start byte is 76 - valueSeed*3 and the length is lengthSeed*4 + 16. Index is bumped
        // before each read, so the first delta is table[offsetSeed + 5] and each step adds the
        // delta.
        int index = offsetSeed + 4;
        int value = 76 - valueSeed * 3;
        int pos = 0;
        int length = lengthSeed * 4 + 16;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        if (table == null) {
            value += index;
        }
        while (true) {
            int current = pos;
            index++;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value += table[index];
        }
    }

    public SdkLicenseDateTimeException() {
        // Seeds (0, 0, -1) give length 16 and start index 3, so deltas come from entries 4 through
        // 18, the last entry of the table.
        super(decodeString(0, 0, -1).intern());
    }

    public SdkLicenseDateTimeException(String message) {
        super(message);
    }
}
