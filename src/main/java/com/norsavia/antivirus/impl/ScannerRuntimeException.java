/*
 * Unchecked exception that carries an integer scanner error code. Its message is a prefix built by
 * _channel_ from messageBytes, followed by the code in decimal, and getErrorCode returns the code
 * exactly as given.
 */
package com.norsavia.antivirus.impl;

/**
 * Exception of <b>unexpected error code in scanner</b>
 */

public class ScannerRuntimeException extends RuntimeException {
    private static final String MESSAGE = "Unexpected error code in scanner: ";
    private final int mErrorCode;


    private static final byte[] messageBytes = new byte[]{(byte) 1, (byte) 9, (byte) 209, (byte) 80, (byte) 25, (byte) 247, (byte) 19, (byte) 248, (byte) 245, (byte) 254, (byte) 17, (byte) 241, (byte) 255, (byte) 188, (byte) 69, (byte) 13, (byte) 0, (byte) 253, (byte) 3, (byte) 174, (byte) 67, (byte) 12, (byte) 245, (byte) 1, (byte) 187, (byte) 73, (byte) 5, (byte) 178, (byte) 83, (byte) 240, (byte) 254, (byte) 13, (byte) 0, (byte) 247, (byte) 13, (byte) 200, (byte) 230};

    private static int decodeSeed = 1;

    // Decodes an encoded string from the byte table.
    private static String _channel_(int v, int key, int nextKeyIndex) {
        int position = 0;
        byte[] array = messageBytes;
        // The result has 34 - 4 * nextKeyIndex bytes, and its first byte is v * 4 + 85. Each later
        // byte adds the next table entry after index 3 - 4 * key. With all three arguments 0, for
        // example, 34 bytes are built from entries 4 through 36, the last entry of the table.
        int length = 34 - nextKeyIndex * 4;
        int index = 3 - key * 4;
        int value = v * 4 + 85;

        byte[] result = new byte[length];

        int last = length - 1;
        if (array == null) {
            value += index;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            index++;
            byte next = array[index];
            position++;
            value += next;
        }
    }

    private static final long serialVersionUID = -4145453438983699447L;


    /**
     * create exception with error code, see {@link ScannerRuntimeException#getErrorCode}
     * @param errorCode code of the error
     */
    public ScannerRuntimeException(int errorCode) {
        // The same messageBytes entry is passed as all three arguments. The code is appended after
        // the interned prefix, so errorCode -5 ends the message with "-5".
        super(_channel_(messageBytes[16], messageBytes[16], messageBytes[16]).intern() + errorCode);
        mErrorCode = errorCode;
    }

    /**
     * return code of this error
     * @return error code
     */
    public int getErrorCode() {
        return (mErrorCode);
    }



}
