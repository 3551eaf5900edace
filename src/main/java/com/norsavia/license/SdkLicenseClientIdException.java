/*
 * A license violation subtype with a single constructor, which passes a message rebuilt by
 * decodeString and interns it.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Thrown when the client user ID is required
 */
@PublicAPI
public class SdkLicenseClientIdException extends SdkLicenseViolationException {
    private static final long serialVersionUID = 1L;
    private static final byte[] stringTable = { 93, -27, -54, -23, -36, -1, -9, -16, -12, 7, 62, -74, -16, -4, -3, -16, -13, 77, -48, -2, 29, -76, -26, 1, 0, -16, 6, -6, };
    private static int key = 0xDD;

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int valueSeed, int offsetSeed, int lengthSeed) {
        // The start byte is valueSeed*4 + 76, the length is lengthSeed*2 + 25 and the first delta
        // index is offsetSeed*3 + 4. Each next byte is the previous one minus table[index] minus
        // 7, so length - 1 deltas are read and index + length - 1 must stay within the table.
        int value = valueSeed * 4 + 76;
        int pos = 0;
        int length = lengthSeed * 2 + 25;
        int index = offsetSeed * 3 + 4;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -length - 7;
            index++;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + -table[index] - 7;
            index++;
        }
    }

    public SdkLicenseClientIdException() {
        super(decodeString(stringTable[24], stringTable[24], stringTable[24]).intern());
    }
}
