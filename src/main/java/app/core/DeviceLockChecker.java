/*
 * Reports whether the device has a secure lock screen, as an int from getLockFlags that
 * isDeviceSecure turns into a boolean. getLockFlags loads a class named by decodeString and builds
 * it with the Context. On API levels above 22 it then asks KeyguardManager.isKeyguardSecure and
 * returns 131072 or 0; on older levels it reflectively calls a no-argument method on that
 * instance. Any exception is logged and gives 0, which isDeviceSecure reads as not secure.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

final class DeviceLockChecker {
    private static final byte[] encodedBytes = new byte[]{82, 110, -19, 5, 11, -3, -64, 50, 12, -11, 13, -4, -7, -6, -55, 58, 4, 5, -16, 12, -5, -14, 10, -63, 72, -15, -6, 2, -3, 14, -71, 29, 34, -13, 7, -28, 16, 18, -1, -16, 12, -5, -26, 30, -12, 2, 6, -7, 19, -19, 13, -21, 16, -15, -3, 14, -52, 33, 16, -12, 12, -18, -22, 16, 17, -1, 3, -9, 2, -15, -20, 35, -21, 10, -4, 10, 4};
    private static int decodeSalt = 236;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(final int lengthKey, final int valueKey, final int offsetKey) {
        final byte[] table = DeviceLockChecker.encodedBytes;
        int index = 0;
        // Reading starts one past 53 - offsetKey. Each output byte is the running value, which
        // then grows by the next table byte plus one, for lengthKey * 4 + 8 bytes.
        int pos = 53 - offsetKey;
        final int length = lengthKey * 4 + 8;
        int value = valueKey * 4 + 99;
        final byte[] out = new byte[length];
        if (table == null) {
            value = length + value + 1;
        }
        while (true) {
            pos++;
            out[index++] = (byte) value;
            if (index == length) {
                // The String(byte[], int) constructor puts each byte in the low 8 bits of a char,
                // with a high byte of 0.
                return new String(out, 0);
            }
            value = value + table[pos] + 1;
        }
    }

    static int getLockFlags(final Context context) {
        int flags;
        try {
            // Class loading and construction run before the API check, so if either fails, even
            // API 23 and above fall into the catch and return 0.
            final Class<?> forName = Class.forName(decodeString(-DeviceLockChecker.encodedBytes[67], DeviceLockChecker.encodedBytes[38] + 1, DeviceLockChecker.encodedBytes[7]).intern());
            final Object instance = forName.getConstructor(Context.class).newInstance(context);
            if (Build.VERSION.SDK_INT > 22) {
                int secureFlag;
                if (((KeyguardManager) context.getSystemService(decodeString(DeviceLockChecker.encodedBytes[38] + 1, DeviceLockChecker.encodedBytes[27], DeviceLockChecker.encodedBytes[34]).intern())).isKeyguardSecure()) {
                    secureFlag = 131072;
                } else {
                    secureFlag = 0;
                }
                return secureFlag;
            }
            final int valueKey = -DeviceLockChecker.encodedBytes[38];
            // The result is cast to Integer. A null or non-Integer return throws inside the try
            // and ends as 0.
            flags = (Integer) forName.getMethod(decodeString(DeviceLockChecker.encodedBytes[16], valueKey, valueKey - 1).intern()).invoke(instance);
        } catch (Exception ex) {
            Logger2.logException(ex);
            flags = 0;
        }
        return flags;
    }

    static boolean isDeviceSecure(final Context context) {
        // The threshold equals the value returned for a secure keyguard on API 23 and above, so
        // any flags of 131072 or more count as secure.
        return getLockFlags(context) >= 131072;
    }
}
