/*
 * Loads Typeface objects from the app's assets on first request and caches them by name for later
 * calls. getTypeface gets the asset path from resolvePath, which appends a decoded suffix and
 * prefixes the font directory when one is set. When no typeface is created it throws
 * NoSuchElementException.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class TypefaceCache {
    private static final byte[] encodedStrings = {71, 88, 12, 37, 44, 2, 9, -81, 73, 3, -11, 70, 15, 9, -6, -5, -65, 81, 4, 8,
            -81, 69, 6, -66, 73, 12, 9, -4, -7};
    private static int flags = 171;

    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    private final Context context;
    private final String fontDirectory;

    public TypefaceCache(Context context, String fontDirectory) {
        this.context = context;
        this.fontDirectory = fontDirectory;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = this.typefaces.get(name);
        // Only successful loads are stored, so a name that failed is tried again on the next call.
        if (typeface == null) {
            String path = resolvePath(name);
            typeface = Typeface.createFromAsset(this.context.getAssets(), path);
            if (typeface == null) {
                throw new NoSuchElementException(decodeString(-encodedStrings[28], 0, 14).intern() + path + decodeString(0, 38, 0).intern());
            }
            this.typefaces.put(name, typeface);
        }
        return typeface;
    }

    private String resolvePath(String name) {
        String path = name + decodeString(encodedStrings[9], 24, encodedStrings[12]).intern();
        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves the path
        // relative to the asset root.
        if (!TextUtils.isEmpty(this.fontDirectory)) {
            int offset = -encodedStrings[28];
            int seed = offset | 0x10;
            path = this.fontDirectory + decodeString(offset, seed, seed - 5).intern() + path;
        }
        return path;
    }

    // Decodes a string from encodedStrings.
    private static String decodeString(int offset, int seed, int length) {
        // Emits 19 - length bytes starting at 70 - seed, with each next byte adding the table byte
        // at the position, which starts at 11 - offset, minus 3.
        int size = 19 - length;
        int position = 11 - offset;
        int count = 0;
        byte[] data = encodedStrings;
        int value = 70 - seed;
        byte[] result = new byte[size];
        if (data == null) {
            value = size + value - 3;
            position++;
        }
        while (true) {
            result[count++] = (byte) value;
            if (count == size) {
                return new String(result, 0);
            }
            value = value + data[position] - 3;
            position++;
        }
    }

}
