/*
 * A PopupWindow that can overlap its anchor view at every platform level. On level 21 and up the
 * overlap flag goes to PopupWindowCompat. Below that level the flag is stored, and overlap is
 * emulated by subtracting the anchor's height from the vertical offset in both showAsDropDown
 * overloads and in update. The constructor reads the overlap flag and the background from the
 * appcompat PopupWindow theme attributes. On levels below 14 it also replaces the window's scroll
 * listener through reflection.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class AnchoredPopupWindow extends PopupWindow {

    private static final byte[] encodedStrings = {
        50, 9, 100, -86, 43, -4, -49, 40, -6, -1,                 // [0-9]
        -19, 15, -40, 27, -3, 1, -9, -29, 14, 1,                  // [10-19]
        -14, 7, 4, -48, 41, -15, 1, 3, -1, -34,                   // [20-29]
        27, -31, 12, 11, -7, -7, -4, -45, 33, -11,                // [30-39]
        9, -11, -6, -5, -28, 25, 6, -3, -19, 5,                   // [40-49]
        -13, 9, 47, -25, -2, 7, 0, -15, 2, -5,                    // [50-59]
        -82, 83, -19, -3, -1, -11, -73, 69, 1, 1,                 // [60-69]
        -3, -23, 7, -4, -7, 1, -11, -75, 83, -12,                 // [70-79]
        -1, -11, -14, 13, -7, 2, -11, -14, -72, 43,               // [80-89]
        27, -31, 12, 11, -7, -7, -4, -45, 33, -11,                // [90-99]
        9, -11, -6, -5, -28, 25, 6, -3, -19, 5,                   // [100-109]
        -13, 9                                                     // [110-111]
    };

    private static int legacyOffsetThreshold = 248;
    /**
     * Fixed once per process from the running platform level, and decides between emulating
     * overlap and delegating it.
     */
    private static final boolean needsLegacyOffset = (Build.VERSION.SDK_INT < 21);

    /**
     * Read only when needsLegacyOffset is true; otherwise setLegacyOffset never writes it and it
     * stays false.
     */
    private boolean legacyOffsetEnabled;

    public AnchoredPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ThemeAttributes attributes = ThemeAttributes.obtain(
            context, attrs, android.support.v7.appcompat.R.styleable.PopupWindow, defStyleAttr, 0);

        // The flag is applied only when the attribute is present, so an unset attribute leaves the
        // platform default in place.
        if (attributes.hasValue(android.support.v7.appcompat.R.styleable.PopupWindow_overlapAnchor)) {
            setLegacyOffset(attributes.getBoolean(android.support.v7.appcompat.R.styleable.PopupWindow_overlapAnchor, false));
        }
        setBackgroundDrawable(attributes.getDrawable(android.support.v7.appcompat.R.styleable.PopupWindow_android_popupBackground));
        // The attributes must be recycled after the last read, so this call comes after the
        // background lookup.
        attributes.recycle();

        if (Build.VERSION.SDK_INT < 14) {
            wrapScrollListener(this);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        // Example with overlap emulated: for an anchor 48 px tall, y 0 becomes y -48, which places
        // the popup over the anchor instead of below it.
        super.showAsDropDown(anchor, x, needsLegacyOffset && legacyOffsetEnabled
            ? y - anchor.getHeight() : y);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void showAsDropDown(View anchor, int x, int y, int gravity) {
        super.showAsDropDown(anchor, x, needsLegacyOffset && legacyOffsetEnabled
            ? y - anchor.getHeight() : y, gravity);
    }

    @Override
    public void update(View anchor, int x, int y, int width, int height) {
        super.update(anchor, x, needsLegacyOffset && legacyOffsetEnabled
            ? y - anchor.getHeight() : y, width, height);
    }

    /**
     * Reads two private PopupWindow fields by reflection. The first is only made accessible and
     * passed to PopupScrollListener. The second holds the current scroll listener, which is
     * swapped for a PopupScrollListener that wraps it. The swap is the last step, so any earlier
     * failure (for example a field missing on this platform build) is logged at debug level and
     * leaves the original listener in place.
     */
    private static void wrapScrollListener(PopupWindow popupWindow) {
        try {
            Field targetField = PopupWindow.class.getDeclaredField(
                decodeString(encodedStrings[56], encodedStrings[56], -encodedStrings[10]).intern());
            targetField.setAccessible(true);

            // Replace the window's scroll listener with a wrapping one.
            Field listenerField = PopupWindow.class.getDeclaredField(
                decodeString(17, encodedStrings[56], encodedStrings[45]).intern());
            listenerField.setAccessible(true);
            ViewTreeObserver.OnScrollChangedListener originalListener =
                (ViewTreeObserver.OnScrollChangedListener) listenerField.get(popupWindow);
            listenerField.set(popupWindow, new PopupScrollListener(targetField, popupWindow, originalListener));
        } catch (Exception e) {
            Log.d(decodeString(encodedStrings[83], encodedStrings[33], encodedStrings[56]).intern(),
                decodeString(54, encodedStrings[33] - 1, -encodedStrings[23]).intern(), e);
        }
    }

    /**
     * Routes the overlap flag by platform level: below 21 it is stored for the offset emulation,
     * otherwise it goes to PopupWindowCompat.
     */
    public void setLegacyOffset(boolean legacyOffset) {
        if (needsLegacyOffset) {
            legacyOffsetEnabled = legacyOffset;
        } else {
            PopupWindowCompat.setOverlapAnchor(this, legacyOffset);
        }
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int lengthBase, int valueBase, int offset) {
        byte[] data = encodedStrings;
        // Builds lengthBase + 7 bytes. The first is 109 - 4 * valueBase, and each next one adds
        // data[pos] + 4 to the previous, with pos starting at offset + 4 and advancing once per
        // byte. The bytes become chars through String(byte[], int) with a high byte of 0.
        int length = lengthBase + 7;
        int pos = offset + 4;
        int value = 109 - (valueBase * 4);
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = pos;
            pos++;
            value += previous + 4;
        }
        while (true) {
            out[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                return new String(out, 0);
            }
            value += data[pos] + 4;
            pos++;
            index = next;
        }
    }
}
