/*
 * Static pass-throughs to PopupWindow's overlap-anchor and window-layout-type setters, both of
 * which exist only from API 23.
 */
package app.core;

import android.widget.PopupWindow;

class PopupWindowCompat2 {
    static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        popupWindow.setOverlapAnchor(overlapAnchor);
    }

    static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        popupWindow.setWindowLayoutType(layoutType);
    }
}
