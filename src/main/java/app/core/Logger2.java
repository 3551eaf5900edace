package app.core;

import android.util.Log;

public final class Logger2 {
    private static final byte[] encodedTag = new byte[] { 118, 7, -8, -62, 74, -73, -13, 74, -14, 17, -7, -19, 3 };

    private static int key = 44;

    public static void log(final String msg)
    {
        // The tag is rebuilt from encodedTag on each call and interned, so every call shares one
        // String instance.
        Log.d(decode(0, 0, 0).intern(), msg);
    }

    public static void logFormat(final String format, final String msg)
    {
        // The caller's format string is passed as an argument; the pattern itself comes from
        // decode.
        log(format(format, msg));
    }

    /**
     * Intentionally empty: exceptions are not logged.
     */
    public static void logException(final Exception e)
    {
    }

    private static final String format(final String format, final String arg1)
    {
        return String.format(decode(1, 1, 1).intern(), format, arg1);
    }

    /**
     * Each output byte is the previous one plus the next table byte plus 4, starting from a seed
     * set by the arguments.
     */
    private static String decode(final int offsetAdjust, final int lengthAdjust, final int seedAdjust) {
        int j = 7 - offsetAdjust * 4;
        int k = 6 - lengthAdjust;
        int i = 0;
        int i1 = 75 - seedAdjust * 38;
        byte[] arrayOfByte1 = encodedTag;
        byte[] arrayOfByte = new byte[k];
        int last = k - 1;
        if (arrayOfByte1 == null) {
            i1 = j + last + 4;
        }
        while (true) {
            j++;
            arrayOfByte[i] = ((byte) i1);
            if (i++ == last)
              break;
            i1 += arrayOfByte1[j] + 4;
        }
        // The hibyte constructor turns each byte into one char in the range 0 to 255.
        return new String(arrayOfByte, 0);
    }
}
