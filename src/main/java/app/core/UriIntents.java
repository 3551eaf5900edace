/*
 * Builds `Intent`s and `Uri`s whose actions, packages, schemes, paths and query names are decoded
 * from the byte table when needed. Each factory returns a new `Intent`. `baseUri` and `pathUri`
 * are built once during class initialization.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UriIntents {
    private static final byte[] encodedStrings = {15, 106, 108, -13, 13, -16, 8, 7, -14, 59, 12, 1, -52, 0, -14, 20, -7, -2, -6, -11, 1, 5, 55, 12, 1, -64, 5, -8, 3, 70, -56, -7, 1, 9, -4, 8, 56, -52, -11, 3, 63, -5, -8, 16, -8, 8, -13, -11, 3, 64, -50, -12, 11, -13, 4, 7, 6, 55, -71, 18, -8, 11, -4, -4, 8, 14, 3, -11, -2, 16, -7, 3, -6, 6, 6, 16, -1, -7, 11, -5, 3, -12, 11, -13, 4, 7, 6, 55, -58, -4, -5, 16, -8, -5, 71, -50, -1, -16, 12, -5, 2, 65, -39, 14, 5, -17, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -52, -8, -2, 13, -7, -11, 9, -2, 8, 62, -57, -6, 3, 9, 56, -38, 6, 13, 4, -18, 16, -25, 31, -12, 11, -13, 4, 7, 6, -26, 9, 19, 5, -16, -12, 31, -1, -16, 12, -5, 2, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -72, 19, 5, -16, 18, 0, -9, 8, 56, -50, -14, 1, 6, -2, -4, 11, -12, 11, -13, 4, 7, 6, 55, -68, 15, -14, 1, 12, -4, 8, -11, 70, -18, -14, 1, 5, 4, 7, 3, -18, 12, -5, 2, -16, 28, 0, -14, 20, -7, -2, -6, -11, 13, 15, -14, 1, 12, -4, 8, -11};
    private static int seed = 54;
    /**
     * Built at class load, so a failure in `decode` here fails class initialization.
     */
    private static final Uri baseUri = Uri.parse(decode(encodedStrings[6], encodedStrings[15] + 1, 180));
    /**
     * Two decoded path segments are appended to `baseUri`, in order.
     */
    private static final Uri pathUri = baseUri.buildUpon().appendPath(decode(encodedStrings[4], encodedStrings[21], 158)).appendPath(decode(encodedStrings[52] - 1, encodedStrings[100], encodedStrings[28])).build();

    private static Uri buildQueryUri(String value, String optionalValue) {
        // The first query parameter is always added, even when `value` is null or empty.
        Uri.Builder builder = Uri.parse(decode(encodedStrings[28], encodedStrings[65], 195)).buildUpon().appendQueryParameter(decode(encodedStrings[7], encodedStrings[13], encodedStrings[54]), value);
        // `TextUtils.isEmpty` treats both null and "" as empty, so the second parameter is then
        // left out.
        if (!TextUtils.isEmpty(optionalValue)) {
            builder.appendQueryParameter(decode(encodedStrings[13], encodedStrings[33], 134), optionalValue);
        }
        return builder.build();
    }

    public static Intent createPackageIntent() {
        Intent intent = new Intent(decode(encodedStrings[4], -encodedStrings[88], 93));
        byte b = encodedStrings[4];
        // The same table byte, OR-ed with 16, sets the length, and that value plus 5 sets the
        // offset.
        intent.setPackage(decode(b, b | 16, (b | 16) + 5));
        return intent;
    }

    public static Intent createUriIntent(String schemeSpecificPart) {
        // `fromParts` is given a null fragment, so the URI has a scheme and a scheme-specific part
        // only.
        Uri build = Uri.fromParts(decode(encodedStrings[13], encodedStrings[21], 124), schemeSpecificPart, null);
        Intent intent = new Intent(decode(encodedStrings[0], 43, encodedStrings[13]));
        intent.setData(build);
        return intent;
    }

    public static Intent createQueryIntent(String value, String optionalValue) {
        // With `seed` at 54, `seed | 64` gives 118 as the offset argument.
        Intent intent = new Intent(decode(encodedStrings[0], 24, seed | 64));
        intent.setData(buildQueryUri(value, optionalValue));
        intent.setPackage(decode(encodedStrings[4], -encodedStrings[105], 152));
        // Adds flag bit `0x80000` to whatever flags the intent already has.
        intent.addFlags(524288);
        return intent;
    }

    // Decodes a string stored as running differences in encodedStrings.
    private static String decode(int first, int length, int offset) {
        // The first byte is `112 - first`, the output has `length + 2` bytes, and differences
        // start at `199 - offset`; each next byte is the previous one minus the difference plus 1.
        int value = 112 - first;
        int index = 0;
        int position = 198 - offset;
        byte[] data = encodedStrings;
        int size = length + 2;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + -value + 1;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            // The post-increment compares the old index, so the byte at `last` is written before
            // returning.
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            value = value + -data[position] + 1;
        }
    }
}
