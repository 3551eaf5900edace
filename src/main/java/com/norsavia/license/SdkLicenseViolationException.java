/*
 * Subtype of SdkLicenseException and parent of SdkLicenseClientIdException. Besides a decoded
 * default message it accepts a caller message, optionally with an error code that is forwarded to
 * the root class.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Thrown when license violated
 */
@PublicAPI
public class SdkLicenseViolationException extends SdkLicenseException {
    private static final long serialVersionUID = 1L;
    private static final byte[] stringTable = { 45, 58, 112, 89, -21, 14, 6, -1, 3, 22, 77, -78, 21, 2, 11, 19, -11, 19, 2, 9, };
    private static int key = 0x21;

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int valueSeed, int lengthSeed, int offsetSeed) {
        // The start byte is valueSeed*4 + 76 and the length is 17 - lengthSeed*3, so a larger
        // lengthSeed shortens the text. Index is bumped before each read, making the first delta
        // table[offsetSeed + 5], and each step subtracts the delta and adds 8.
        byte[] table = stringTable;
        int value = valueSeed * 4 + 76;
        int pos = 0;
        int index = offsetSeed + 4;
        int length = 17 - lengthSeed * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -value + 8;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + -table[index] + 8;
        }
    }

    public SdkLicenseViolationException() {
        super(decodeString(stringTable[7] + 1, stringTable[7] + 1, stringTable[7]).intern());
    }

    public SdkLicenseViolationException(String message) {
        super(message);
    }

    public SdkLicenseViolationException(String message, int errorCode) {
        super(message, errorCode);
    }
}
