/*
 * Abstract toolbar base whose concrete methods are defaults: most do nothing, return null or
 * return false. Subclasses must supply title, display-option and home-as-up behavior. Two setters
 * accept only their default value and throw UnsupportedOperationException otherwise, with messages
 * built by decode from the byte table. Nested types provide layout parameters that carry a
 * gravity, an abstract callback exposing title, subtitle, icon and custom view, and a visibility
 * listener.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.view.ActionMode;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class ToolbarBase {
    /**
     * Table read by decode as negative deltas, so editing any entry changes every character built
     * after it.
     */
    private static final byte[] encodedBytes = {51, 51, -104, 58, -18, -15, 0, 11, -5, 7, 71, -65, 65, -78, -1, 1, 65,
            -77, 21, -13, 3, 79, -69, -7, 7, -17, 21, -19, 11, -6, 1, 78, -73, -10, 83, -78, -1, -5, 84, -83, -2, 5, 0,
            1, -3, -2, 15, 1, 68, -73, -5, 78, -84, 12, -1, -10, 83, -65, -2, -17, 11, -6, 1, 78, -66, 1, -17, 82, -67,
            -12, 1, 8, -3, 2, -14, 3, 17, -19, 11, -6, 1, 64, -33, 5, -1, 69, -79, 1, 78, -67, -12, 1, -6, 15, -9, -6,
            84, -83, 16, -15, 3, 3, 0, 76, -73, -10, 83, -78, -1, -5, 84, -83, -2, 5, 0, 1, -3, -2, 15, 1, 68, -73, -5,
            78, -84, 12, -1, -10, 83, -65, -2, -17, 11, -6, 1, 78, -66, 1, -17, 82, -67, -12, 1, 8, -3, 2, -14, 3, 17,
            -19, 11, -6, 1, 64};
    private static int seed = 55;

    public void setHomeButtonEnabled(boolean enabled) {

    }

    /**
     * Returns null unless overridden, so callers that need a context depend on a subclass
     * supplying one.
     */
    public Context getContext() {
        return null;
    }

    public void setHideOnContentScrollEnabled(boolean hideOnContentScroll) {
        // Only false is accepted; passing true throws.
        if(hideOnContentScroll) {
            throw new UnsupportedOperationException(decode(encodedBytes[6], -encodedBytes[17], encodedBytes[6])
                    .intern());
        }
    }

    public void setElevation(float elevation) {
        // Any nonzero elevation throws, including negative values and NaN, since NaN != 0.0F is
        // true.
        if(elevation != 0.0F) {
            throw new UnsupportedOperationException(decode(encodedBytes[15], encodedBytes[14], encodedBytes[15])
                    .intern());
        }
    }

    public void setDefaultDisplayHomeAsUpEnabled(boolean enabled) {

    }

    public void setShowHideAnimationEnabled(boolean enabled) {

    }

    public void onConfigurationChanged(Configuration config) {

    }

    public void dispatchMenuVisibilityChanged(boolean visible) {

    }

    /**
     * No action mode is started by default; null is returned.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Defaults to false for menu, shortcut and collapse requests unless a subclass overrides them.
     */
    public boolean openOptionsMenu() {
        return false;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean collapseActionView() {
        return false;
    }

    public void setWindowTitle(CharSequence title) {

    }

    // Decodes a string from the encoded table
    private static String decode(int valueKey, int offsetKey, int lengthKey) {
        int index = -1;
        byte[] table = encodedBytes;
        // Length is six times lengthKey plus 73, and the first character is 11 times valueKey plus
        // 72, kept to its low byte when stored.
        int length = lengthKey * 6 + 73;
        int value = valueKey * 11 + 72;
        int position = offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += -last;
        }
        while (true) {
            index++;
            position++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            // Each later byte subtracts the table entry, read from offsetKey + 5 onward because
            // position advances before use.
            value += -table[position];
        }
    }

    public abstract void setDisplayShowTitleEnabled(boolean enabled);

    public abstract int getDisplayOptions();

    public abstract void setDisplayOptions(int options);

    public abstract void setHomeAsUpIndicator(Drawable indicator);

    public abstract void setTitle(CharSequence title);

    public abstract void setDisplayHomeAsUpEnabled(boolean enabled);

    public static class ToolbarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = 0;

        /**
         * Width and height form sets a fixed default gravity; the ViewGroup.LayoutParams
         * constructor below leaves the field initializer's 0.
         */
        public ToolbarLayoutParams(int width, int height) {
            super(width, height);
            this.gravity = 8388627;
        }

        public ToolbarLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a =
                    c.obtainStyledAttributes(attrs, android.support.v7.appcompat.R.styleable.ActionBarLayout);
            // Gravity comes from the layout_gravity attribute, 0 when it is absent; recycle comes
            // after the read so the TypedArray is released only once it is no longer needed.
            this.gravity = a.getInt(
                    android.support.v7.appcompat.R.styleable.ActionBarLayout_android_layout_gravity, 0);
            a.recycle();
        }

        /**
         * A plain LayoutParams source carries no gravity, so gravity stays 0.
         */
        public ToolbarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Copies gravity on top of the margins that the MarginLayoutParams copy constructor
         * copies.
         */
        public ToolbarLayoutParams(ToolbarBase.ToolbarLayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }
    }

    /**
     * Abstract hooks: a collapse action and getters for title, subtitle, icon and custom view.
     */
    public abstract static class ToolbarCallback {
        public abstract void collapse();

        public abstract CharSequence getTitle();

        public abstract CharSequence getSubtitle();

        public abstract Drawable getIcon();

        public abstract View getCustomView();
    }

    /**
     * Callback given the new visibility as a boolean.
     */
    public static interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
