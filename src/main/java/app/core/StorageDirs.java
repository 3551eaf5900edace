/*
 * Resolves files under one private app directory, obtained with Context.getDir in mode 0
 * (MODE_PRIVATE). The directory name, the joining string and both fixed file names come from
 * decodeString. getCacheFile keeps the directory in a static field, while getStateFile and
 * getLogFile look it up on every call.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class StorageDirs {
    private static File cacheDir;
    private static final byte[] encodedNameBytes = {35, -7, 78, 5, -14, -4, -25, 7, -11, 9, -23, 9, 16, -61, -4, -26, -25, -4, -7, 6, -16, -13, 14, -22, 2, -25, -3, 62, -61, -4, -26, -14, -4};
    private static int xorSeed = 98;

    /**
     * The first call fixes cacheDir for the life of the class, and later calls reuse it whatever
     * context they pass. A null or empty name returns the directory itself. Otherwise the name is
     * appended to the directory's absolute path with a decoded string in between.
     */
    public static File getCacheFile(final Context context, final String s) {
        if (StorageDirs.cacheDir == null) {
            StorageDirs.cacheDir = context.getDir(decodeString(0, encodedNameBytes[24], 29).intern(), 0);
        }
        File file;
        if (!TextUtils.isEmpty(s)) {
            byte value = encodedNameBytes[9];
            file = new File(StorageDirs.cacheDir.getAbsolutePath() + decodeString(value, 0, 0).intern() + s);
        }
        else {
            file = StorageDirs.cacheDir;
        }
        return file;
    }

    static File getStateFile(final Context context) {
        // Builds a new File each time. Context.getDir creates the directory if it does not exist.
        return new File(context.getDir(decodeString(0, encodedNameBytes[24], 29).intern(), 0), decodeString(encodedNameBytes[3], encodedNameBytes[3] | 0xA, -encodedNameBytes[15]).intern());
    }

    static File getLogFile(final Context context) {
        return new File(context.getDir(decodeString(0, encodedNameBytes[24], 29).intern(), 0), decodeString(encodedNameBytes[9], encodedNameBytes[9] + 3, -encodedNameBytes[21]).intern());
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int offsetSeed, final int lengthSeed, final int valueSeed) {
        // Length is lengthSeed+1. The first byte is valueSeed*2+47, and each later byte subtracts
        // table[index]+7, reading from index 31-offsetSeed*3 upward.
        final int length = lengthSeed + 1;
        final byte[] result = new byte[length];
        int value = valueSeed * 2 + 47;
        int i = 0;
        int index = 31 - offsetSeed * 3;
        if (StorageDirs.encodedNameBytes == null) {
            value = length + -index++ - 7;
        }
        while (true) {
            final int position = i++;
            result[position] = (byte)value;
            if (i == length) {
                break;
            }
            final byte[] encodedNameBytes = StorageDirs.encodedNameBytes;
            final int source = index++;
            value += -encodedNameBytes[source] - 7;
        }
        return new String(result, 0);
    }
}
