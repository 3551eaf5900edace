/*
 * Static helpers that report whether a view is laid out or attached to a window.
 */
package app.core;

import android.view.View;

class ViewStateUtils {
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
