/*
 * Static View helpers: tinting backgrounds through TintableBackgroundView, checks for layout and
 * window attachment, and an int read by reflection from a View field whose name decodeName builds
 * from keyBytes.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;

import java.lang.reflect.Field;

class ViewUtils3 {


    private static final byte[] keyBytes = {119, -25, -29, -62, -28, 32, 9, -34, 33, 8, 2, 5, 16};
    private static int seed = 204;
    private static Field reflectedField;

    private static boolean fieldResolved;

    static void setBackgroundTint(View view, ColorStateList tint) {
        // Views that do not implement TintableBackgroundView are left unchanged, with no error.
        if (view instanceof TintableBackgroundView) {
            ((TintableBackgroundView) view).setSupportBackgroundTintList(tint);
        }
    }

    static void setBackgroundTintMode(View view, PorterDuff.Mode tintMode) {
        if (view instanceof TintableBackgroundView) {
            ((TintableBackgroundView) view).setSupportBackgroundTintMode(tintMode);
        }
    }

    static boolean isLaidOut(View view) {
        // True only when both sides are positive, so a view with zero width or height counts as
        // not laid out.
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    static int readReflectedInt(final View view) {
        // The field is looked up once and cached
        if (!fieldResolved) {
            try {
                reflectedField = View.class.getDeclaredField(decodeName(-1, 0, 0).intern());
                reflectedField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            // fieldResolved is set even when the lookup fails, so a missing field is not searched
            // for again and later calls return 0 at once.
            fieldResolved = true;
        }

        if (reflectedField != null) {
            try {
                // Any failure here, including a value that is not an Integer, falls through to the
                // 0 result.
                return (Integer) reflectedField.get(view);
            } catch (Exception ignored) {
            }
        }

        return 0;
    }

    static boolean isAttachedToWindow(final View view) {
        // A view has a window token only while it is attached to a window.
        return view.getWindowToken() != null;
    }

    /**
     * Builds 10 - arrayIndex * 4 characters. The first is 109 + keyIndex * 2, and each next one is
     * the previous value plus the next byte minus 4, reading from index offset + 5. The call with
     * (-1, 0, 0) gives 10 characters and reads 9 bytes, indices 4 through 12, the table's last.
     */
    private static String decodeName(int offset, int keyIndex, int arrayIndex) {
        int d = offset + 4;
        byte[] data = keyBytes;
        int index = 0;
        int key = 109 + keyIndex * 2;
        int len = 10 - arrayIndex * 4;
        byte[] chars = new byte[len];
        int last = len - 1;

        if (data == null) {
            key = key + d - 4;
        }

        while (true) {
            int prev = key;
            int pos = d + 1;
            chars[index] = (byte) prev;

            if (index == last) {
                break;
            }

            int b = data[pos];
            index++;
            key = prev + b - 4;
            d = pos;
        }

        return new String(chars, 0);
    }
}
