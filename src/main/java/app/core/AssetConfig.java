/*
 * Reads two integers from app asset files and caches each in a static field. Each reader builds
 * its asset file name with decode and passes it to readIntAsset, which parses the file's first
 * line. A cached value below zero counts as unread. That includes the Integer.MIN_VALUE start
 * value and failure result, so a failed or negative read is retried on every call.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetConfig {
    private static final String TAG = AssetConfig.class.getSimpleName();
    private static final byte[] ENCODED = { 93, -27, -54, -23, 4, 8, -18, 14, 10, -3, -62, 61, 7, -8, 3, 21, 4, 8, -18, 8, 18, -7, -9, -49, 61, 7, -8, 3, 21,
            -3, 10, 5, -5, 1, -66, 86, -3, -77, 84, -11, -2, 5, -66, 75, 7, -8, 3, 21, -86, 72, 14, -1, 0, -75, -3, 10, 5, -5, 1, -66, 86, -3, -77, 82,
            -13, 19, 3, -12, -67, 75, 7, -8, 3, 21, -86, 72, 14, -1, 0, -75 };

    // Decodes a string from the ENCODED table.
    private static String decode(int start, int lengthOffset, int charOffset) {
        // Builds lengthOffset + 13 bytes. The first byte is 107 - charOffset * 5, and each later
        // byte is the previous one plus table[index] minus 2, reading deltas from table[start + 4]
        // onward. String(byte[], int) turns each byte into a char with a zero high byte.
        int count = 0;
        byte[] table = ENCODED;
        int index = start + 4;
        int current = 107 - charOffset * 5;
        int length = lengthOffset + 13;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            current = current + last - 2;
        }
        while (true) {
            result[count] = (byte) current;
            if (count == last) {
                return new String(result, 0);
            }
            count++;
            byte delta = table[index];
            index++;
            current = current + delta - 2;
        }
    }
    private static int keyBase = 240;
    private static int cachedFirstValue = Integer.MIN_VALUE;
    private static int cachedSecondValue = Integer.MIN_VALUE;

    public static int readFirstValue(final Context aContext) {
        if (cachedFirstValue < 0) {
            cachedFirstValue = readIntAsset(aContext, decode(-ENCODED[67], ENCODED[33], ENCODED[52]).intern());
        }
        return cachedFirstValue;
    }

    public static int readSecondValue(final Context aContext) {
        if (cachedSecondValue < 0) {
            final byte offset = ENCODED[52];
            cachedSecondValue = readIntAsset(aContext, decode(offset, offset, offset).intern());
        }
        return cachedSecondValue;
    }

    private static int readIntAsset(final Context ctx, final String fileName) {
        BufferedReader reader = null;

        // Stays Integer.MIN_VALUE when the asset cannot be opened or parsed.
        int ret = Integer.MIN_VALUE;
        try {
            final InputStream inputStream = ctx.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line is read. An empty file makes readLine return null, and
            // Integer.valueOf(null) throws NumberFormatException, which is logged like any
            // unparsable text.
            ret = Integer.valueOf(reader.readLine());
        } catch (final IOException ex) {
            // Both failure paths log a decoded message followed by the file name and leave ret at
            // Integer.MIN_VALUE.
            KMSLog.warn(TAG, decode(25, -ENCODED[64], ENCODED[33]).intern() + fileName);
        } catch (final NumberFormatException ex) {
            KMSLog.warn(TAG, decode(50, ENCODED[7], ENCODED[33]).intern() + fileName);
        } finally {
            Utils.closeQuietly(reader);
        }

        return ret;
    }
}
