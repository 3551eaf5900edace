/*
 * Forwards to PopupWindow.showAsDropDown, placing the popup against the anchor view with the given
 * offsets and gravity.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

class PopupWindowHelper {

  public static void showPopup(PopupWindow popupWindow, View anchor, int xOffset, int yOffset, int gravity) {
    popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity);
  }
}
