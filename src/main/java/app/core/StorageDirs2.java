/*
 * Returns a private app directory that Context.getDir creates with mode 0. Its name comes from
 * decodeString over the byte table.
 */
package app.core;

import android.content.Context;

import java.io.File;

public class StorageDirs2 {
    private static final byte[] encodedDirName = {1, 124, 80, 99, 3, -16, 16, -12};
    private static int unusedKey = 123;

    public static File getStorageDir(Context context) {
        // The seed and the negated first table entry set decodeString's length, start value and
        // table offset.
        int seed = encodedDirName[0] - 1;
        return context.getDir(decodeString(seed, seed, -encodedDirName[0]).intern(), 0);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        // The length is 5-lengthSeed*3 and the first byte is valueSeed*3+98. Each later byte
        // subtracts table[index] and adds 2, with index moving forward from indexSeed+5.
        int index = indexSeed + 4;
        int length = 5 - lengthSeed * 3;
        int pos = 0;
        int value = valueSeed * 3 + 98;
        byte[] table = encodedDirName;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -last + 2;
        }

        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            pos++;
            value = value + -table[index] + 2;
        }
    }
}
