/*
 * Answers platform-version questions from Build.VERSION: SDK_INT is checked against API levels 16,
 * 17, 19 and 23, and the RELEASE string is checked against two fixed strings built by
 * decodeString.
 */
package app.core;

import android.os.Build;

public final class VersionChecks {

    private static int seed = 54;
    private static final byte[] encodedBytes = {111, -12, -18, -18, -7, 3, -5, 7, -5, 6};

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isReleaseVersion() {
        // Exact match only, so a RELEASE with any extra suffix gives false.
        return Build.VERSION.RELEASE.equals(decodeString(0, 1, 1).intern());
    }

    public static boolean isReleaseAtLeast() {
        // String.compareTo compares character by character, not numerically, so "10" sorts before
        // "9".
        return Build.VERSION.RELEASE.compareTo(decodeString(1, 0, 0).intern()) >= 0;
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int start, int startOff, int bytesCount) {
        // Builds 5 - startOff * 2 bytes. The first is bytesCount * 2 + 52, and each next adds
        // source[index] - 1, reading the table from start * 2 + 4 onward.
        int seed2 = (bytesCount * 2) + 52;
        int length = 5 - (startOff * 2);
        int x = 0;
        byte[] source = encodedBytes;
        int index = start * 2 + 4;
        byte[] decodedBytes = new byte[length];
        int max = length - 1;
        if (source == null) {
            index++;
            seed2 = seed2 + max - 1;
        }
        while (true) {
            decodedBytes[x] = (byte) seed2;
            if (x++ == max) {
                return new String(decodedBytes, 0);
            }
            byte b = source[index];
            index++;
            seed2 = seed2 + b - 1;
        }
    }
}
