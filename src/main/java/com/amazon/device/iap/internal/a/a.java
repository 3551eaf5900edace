package com.amazon.device.iap.internal.a;

import android.util.Log;

import com.amazon.device.iap.internal.a_2;

/**
 * Logger that writes to the Android log, prefixing each message.
 */
public class a implements a_2 {

    /**
     * Byte table read by $. The (0,0,0) call reads entries 4 to 40, the last one.
     */
    private static final byte[] $ = {24, 27, -110, 55, -55, 60, -51, -65, -18, 62, -66, -55, -15, -3, -23, -11, -36, -8, -23, -11, 53, -69, -3, -25, 25, -31, -5, -69, -32, -31, -8, -16, -31, -27, 70, -63, -52, -7, -19, 25, 8};
    private static int $$ = 254;

    /**
     * Both flags are constant true.
     */
    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    /**
     * Writes a debug message to the Android log.
     *
     * @param tag     The tag to assign for the log messages.
     * @param message The message to write to the log.
     */
    @Override
    public void a(final String tag, final String message) {
        Log.d(tag, a(message));
    }

    /**
     * Writes an error message to the Android log.
     *
     * @param tag     The tag to assign for the log messages.
     * @param message The message to write to the log.
     */
    @Override
    public void b(final String tag, final String message) {
        Log.e(tag, a(message));
    }

    /**
     * Every message gets the same decoded prefix, built again on each call.
     */
    private static String a(final String msg) {
        return $(0,0,0).intern() + msg;
    }

    /**
     * Builds length * 4 + 38 bytes. Each step subtracts the next table byte plus 18, and reading
     * starts at index 4 - indexBase * 3.
     */
    private static String $(int indexBase, int valueBase, int length) {
        byte[] data = $;
        int index = 3 - indexBase * 3;
        int value = 73 - valueBase * 3;
        int count = -1;
        int size = length * 4 + 38;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = index + -value - 18;
        }
        while (true) {
            count++;
            index++;
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }
            value = value + -data[index] - 18;
        }
    }
}
