package app.core;

import android.view.View;

/**
 * Static pass-throughs that read a View's window system UI visibility flags and its layout
 * direction.
 */
class ViewCompatHelper {
    public static int getWindowSystemUiVisibility(View v) {
        return v.getWindowSystemUiVisibility();
    }

    public static int getLayoutDirection(View v) {
        return v.getLayoutDirection();
    }
}
