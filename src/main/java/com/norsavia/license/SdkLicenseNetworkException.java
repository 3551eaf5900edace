/*
 * A license exception subtype whose default constructor interns a message rebuilt by decodeString,
 * while the other constructor takes the caller's message.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Thrown when a network request fails
 */
@PublicAPI
public class SdkLicenseNetworkException extends SdkLicenseException {

    private static final long serialVersionUID = 1L;
    private static final byte[] stringTable = { 113, -123, -53, -24, -25, 10, 2, -5, -1, 18, 73, -74, 13, -11, 1, 12, 1, 11, };
    private static int key = 0x1E;

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // Length is lengthSeed*3 + 15, the first delta index is 4 - offsetSeed*2 and the start
        // byte is 76 - valueSeed*2. Each later byte subtracts the delta and adds 4, so length - 1
        // entries are read from index onward.
        byte[] table = stringTable;
        int index = 4 - offsetSeed * 2;
        int length = lengthSeed * 3 + 15;
        int pos = 0;
        int value = 76 - valueSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index++ + 4;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = value + -delta + 4;
        }
    }

    public SdkLicenseNetworkException() {
        // One table entry, minus one, serves as all three seeds.
        super(decodeString(stringTable[14] - 1, stringTable[14] - 1, stringTable[14] - 1).intern());
    }

    public SdkLicenseNetworkException(String message) {
        super(message);
    }
}
