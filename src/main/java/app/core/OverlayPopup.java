/*
 * Shows a BasePopup's content view in a PopupWindow attached to the decor view of the hosting
 * Activity. showPopup wraps content.asView() in a full-size FrameLayout and, under lock, creates
 * and shows a 1x1 unclipped window at (-1, -1) unless dismissal already happened. onRelease and
 * onVisibilityChanged both call dismissPopup, which sets dismissed under the same lock and closes
 * the window.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

@Keep
public class OverlayPopup extends BasePopup {
    private static final byte[] keyBytes = {11, -32, -122, -8, -35, -8, 5, 6, 13, -22, 18, -3, 9, 73, -82, 14, 5, 71, -15, -69, 73, 19, -78, 3, 1, -3, 7, 82, -77, 11, 2, 72, -82, 14, 5, 71, -81, 18, -13, 15, 2, -7, 66};

    private static int seed = 194;
    private PopupWindow popupWindow;
    /**
     * Guards popupWindow and dismissed between showPopup and dismissPopup.
     */
    private Object lock = new Object();
    /**
     * Never reset once true, so after one dismissal this instance never shows a window again.
     */
    private boolean dismissed = false;

    OverlayPopup(Context context, AdLoadResult.Snapshot request, AdSession session, ModuleLoader.Callback callback) {
        super(context, request, session, callback);
    }

    private void dismissPopup() {
        synchronized (lock) {
            dismissed = true;
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                // For a destroyed Activity the reference is dropped without calling dismiss() on
                // the window.
                if (a.isDestroyed()) {
                    popupWindow = null;
                }
            }
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        }
    }

    // Builds a string from the byte table.
    private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
        // Length is 40-lengthSeed*4, the first delta index 4-offsetSeed*3, and the first character
        // 68-valueSeed*4. Each next character subtracts the table entry and adds 2.
        int length = 40 - (lengthSeed * 4);
        byte[] table = keyBytes;
        int count = 0;
        int position = 4 - (offsetSeed * 3);
        int value = 68 - (valueSeed * 4);
        byte[] chars = new byte[length];
        if (table == null) {
            value = (position + -value) + 2;
            position++;
        }
        while (true) {
            int next = position + 1;
            chars[count] = (byte) value;
            count++;
            if (count != length) {
                value += (-table[position]) + 2;
                position = next;
            } else {
                return new String(chars, 0);
            }
        }
    }

    @Override
    public void onRelease() {
        dismissPopup();
        super.onRelease();
    }

    @Override
    protected void showPopup() {
        Window window = null;
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            window = a.getWindow();
        }
        // Without an Activity context, or without a window or decor view, nothing is shown.
        if (window == null || window.getDecorView() == null) {
            return;
        }
        // Reached only when context is an Activity, because window stays null otherwise.
        Activity a = (Activity) context;
        if (a.isDestroyed()) {
            return;
        }
        FrameLayout layout = new FrameLayout(context);
        // A value of -1 is MATCH_PARENT for both width and height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        layout.addView(content.asView(), -1, -1);
        synchronized (lock) {
            if (!dismissed) {
                // Width 1, height 1, not focusable.
                popupWindow = new PopupWindow(layout, 1, 1, false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setClippingEnabled(false);
                AdLog.debug(decodeString(keyBytes[24] - 1, keyBytes[24] - 1, keyBytes[24] - 1).intern());
                try {
                    popupWindow.showAtLocation(window.getDecorView(), 0, -1, -1);
                } catch (Exception e) {
                    // Clearing the reference when showing throws makes dismissPopup skip a window
                    // that never appeared.
                    popupWindow = null;
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
        dismissPopup();
        super.onVisibilityChanged(visibility);
    }
}
