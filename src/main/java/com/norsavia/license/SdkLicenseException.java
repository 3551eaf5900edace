/*
 * Root license exception that carries an int error code alongside the message. Only the
 * two-argument constructor sets a code, and the others leave it at 0. The no-argument constructor
 * uses a message rebuilt by decodeString.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Root of all license exceptions
 */
@PublicAPI
public class SdkLicenseException extends Exception{

    private static final long serialVersionUID = 1L;
    private static final byte[] stringTable = { 30, -85, 77, -18, 22, -13, -5, 2, -2, -21, };
    private static int key = 0xA1;
    private final int mErrorCode;

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // Length is lengthSeed*2 + 7, the first delta index is 4 - offsetSeed*2 and the start byte
        // is valueSeed*3 + 76; each later byte adds table[index] plus 7.
        int length = lengthSeed * 2 + 7;
        int index = 4 - offsetSeed * 2;
        int value = valueSeed * 3 + 76;
        int pos = 0;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        if (table == null) {
            value = index + value + 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = value + table[index] + 7;
            index++;
        }
    }

    public SdkLicenseException() {
        // Seeds (0, 0, 0) give 7 bytes using deltas from entries 4 through 9, which is the end of
        // the table.
        super(decodeString(0, 0, 0).intern());
        mErrorCode = 0;
    }

    public SdkLicenseException(String message) {
        super(message);
        mErrorCode = 0;
    }

    /**
     * Creates license exception with specific error code
     * @param message
     * @param errorCode
     */
    public SdkLicenseException(String message, int errorCode) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

}
