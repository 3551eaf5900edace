/*
 * Helpers for the lock-screen window: one recognizes volume keys, and the other sets an activity
 * window to show over the keyguard in full screen.
 */
package app.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    public static boolean isVolumeKey(int keyCode) {
        // True only for the volume down, volume up and mute key codes.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    public static void configureLockWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Phones are locked to portrait, while tablets keep whatever orientation they had.
        if (!ScreenUtils.isTablet()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
