/*
 * Writes one byte array into the write end of a pipe, flushes it and closes it, and runs as a
 * Callable so a FutureTask can execute it on a worker thread. It returns true once the write and
 * flush both succeed. It returns false if either throws an IOException, which is also logged as a
 * warning. Any other Throwable is rethrown after the stream is closed. Log tags and messages are
 * rebuilt by decodeString from the static byte table each time they are needed, and debug lines
 * appear only when the tag is loggable at level 3.
 */
package app.core;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

class PipeWriter implements Callable<Boolean> {
    /**
     * Byte table read by decodeString. Some of its entries are also read as the numeric arguments
     * of decodeString calls.
     */
    private static final byte[] encodedBytes = {55, 59, 28, -124, -2, -7, -16, -2, 10, -4, -54, 46, -4, -18, 11, -5, -61, -30, 83, -9, -13, 7, -15, 1, -11, -75, 64, -7, 15, -23, -69, 80, -9, -83, 34, -6, -40, 22, -30, 10, -8, 13, -21, -3, 6, -11, -38, 37, -7, -8, 5, 2, -2, -7, -16, -2, 10, -4, -54, 46, -4, -18, 11, -5, -61, -30, 63, 5, -1, 0, -14, 1, -11, -49, -30, -2, -7, -16, -2, 10, -4, -54, 46, -4, -18, 11, -5, -61, -30, 83, -9, -13, 7, -15, 1, -11, -75, 64, -7, 15, -23, -69, 66, -9, 4, -1, -11, -5, -46, -30, -2, -7, -16, -2, 10, -4, -54, 46, -4, -18, 11, -5, -61, -30, 83, -9, -7, 1, -19, -73, 64, -7, 15, -23, -43, -30};
    private static int flags = 146;
    final WearableClient owner;
    final ParcelFileDescriptor descriptor;
    final byte[] payload;

    /**
     * The descriptor is handed to an AutoCloseOutputStream in writeToPipe, so this writer closes
     * it when it finishes.
     */
    PipeWriter(WearableClient owner, ParcelFileDescriptor fd, byte[] payload) {
        this.owner = owner;
        this.descriptor = fd;
        this.payload = payload;
    }

    // Decodes an entry of the encoded string table
    private static String decodeString(int offset, int length, int start) {
        byte[] encoded = encodedBytes;
        // The output length is 36 minus the length argument; for example, a length of 10 gives 26
        // characters.
        int size = 36 - length;
        int i = 0;
        int index = start + 4;
        // The first character's value depends only on offset; the table is read starting at start
        // + 4.
        int value = 112 - offset * 25;
        byte[] buffer = new byte[size];
        if (encoded == null) {
            value = value + index++ + 4;
        }
        while (true) {
            buffer[i] = (byte) value;
            i++;
            if (i == size) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte to one
                // char in 0–255, so a negative byte becomes a char in 128–255.
                return new String(buffer, 0).intern();
            }
            byte b = encoded[index];
            index++;
            // Each following character is the previous value plus the next table byte plus 4. For
            // example, from 112 with a table byte of 3, the next value is 119.
            value = value + b + 4;
        }
    }

    @Override
    public Boolean call() {
        // Delegates to writeToPipe, so the FutureTask result is that method's Boolean.
        return writeToPipe();
    }

    public Boolean writeToPipe() {
        // The debug line is built only when the tag is loggable at level 3, so the strings are not
        // decoded when debug logging is off.
        if (Log.isLoggable(decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1), 3)) {
            String decodeString = decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1);
            String decodeString2 = decodeString(encodedBytes[69], encodedBytes[69], encodedBytes[69]);
            Log.d(decodeString, decodeString2 + this.descriptor);
        }
        boolean success = false;
        // Closing this stream also closes the write end of the pipe, which lets the reader on the
        // read end see end of data.
        ParcelFileDescriptor.AutoCloseOutputStream outStream = new ParcelFileDescriptor.AutoCloseOutputStream(this.descriptor);
        try {
            // This write can block until the reader drains the pipe when the payload is larger
            // than the pipe's buffer.
            outStream.write(this.payload);
            outStream.flush();
            if (Log.isLoggable(decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1), 3)) {
                String decodeString3 = decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1);
                String decodeString4 = decodeString(encodedBytes[69], -encodedBytes[19], 106);
                Log.d(decodeString3, decodeString4 + this.descriptor);
            }
            // success is set before the close, so a failing close still returns true because the
            // data was already written and flushed.
            success = true;
            try {
                if (Log.isLoggable(decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1), 3)) {
                    String decodeString5 = decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1);
                    String decodeString6 = decodeString(encodedBytes[69], encodedBytes[69] | 12, (encodedBytes[69] | 12) << 2);
                    Log.d(decodeString5, decodeString6 + this.descriptor);
                }
                // IOExceptions from close are swallowed here and in both catch branches, so a
                // close failure never changes the outcome.
                outStream.close();
            } catch (IOException e) {
            }
        } catch (IOException e2) {
            // A failed write or flush is always logged as a warning, whatever the tag's level, and
            // success stays false.
            String decodeString7 = decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1);
            String decodeString8 = decodeString(encodedBytes[69], encodedBytes[69], encodedBytes[69] | 71);
            Log.w(decodeString7, decodeString8 + this.descriptor);
            try {
                if (Log.isLoggable(decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1), 3)) {
                    String decodeString9 = decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1);
                    String decodeString10 = decodeString(encodedBytes[69], encodedBytes[69] | 12, (encodedBytes[69] | 12) << 2);
                    Log.d(decodeString9, decodeString10 + this.descriptor);
                }
                outStream.close();
            } catch (IOException e3) {
            }
        } catch (Throwable th) {
            try {
                if (Log.isLoggable(decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1), 3)) {
                    String decodeString11 = decodeString(encodedBytes[23], encodedBytes[37], encodedBytes[34] + 1);
                    String decodeString12 = decodeString(encodedBytes[69], encodedBytes[69] | 12, (encodedBytes[69] | 12) << 2);
                    Log.d(decodeString11, decodeString12 + this.descriptor);
                }
                outStream.close();
            } catch (IOException e4) {
            }
            // Unchecked failures propagate after the close, so a FutureTask wrapping this call
            // records them as exceptions.
            throw th;
        }
        return Boolean.valueOf(success);
    }
}
