package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private static final byte[] encodedKey = {27, -125, -24, 8, 12, -81, 31, 2, -27, 80, 9, -7, 2};
    private static int seed = 37;

    // Decodes an obfuscated string from the data table.
    private static String decodeString(int start, int shift, int count) {
        byte[] result = new byte[10 - (count * 3)];
        byte[] source = encodedKey;
        int pos = 0;
        int idx = 4 + start;
        int val = 105 - (shift * 3);
        if (source == null) {
            val = (val + idx) - 2;
        }
        while (true) {
            result[pos] = (byte) val;
            if (pos == result.length - 1) {
                return new String(result, 0);
            }
            idx++;
            byte b = source[idx];
            pos++;
            val = (val + b) - 2;
        }
    }

    /**
     * A null argument is ignored and any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // 16 KiB chunks; stops when read returns -1 at end of stream, or 0.
        byte[] buf = new byte[16384];
        while (true) {
            int len = in.read(buf);
            if (len > 0) {
                out.write(buf, 0, len);
            } else {
                return;
            }
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            // Null input is rejected up front rather than failing inside copy.
            throw new IllegalArgumentException(decodeString(-1, 0, 0).intern());
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            copy(in, baos);
            return baos.toByteArray();
        } finally {
            // Closing a ByteArrayOutputStream has no effect; toByteArray already returned a copy.
            closeQuietly(baos);
        }
    }
}
