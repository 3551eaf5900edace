package app.core;

import android.content.Context;

/**
 * Opens what an ad asks to show outside its own view. A link or intent is launched as an
 * activity, and the ad's click listener hears of it; a full-screen overlay of the ad itself has no
 * activity in this app and is refused.
 */
public class AppLauncher {
    /**
     * popupHidden is true when no resize popup of the ad is on screen.
     */
    public void send(Context context, AdResponse overlay, boolean popupHidden) {
        if (overlay.info == null) {
            AdLog.warn("Ad overlays are not shown in this app");
            return;
        }
        if (AdLogger.getSessionTracker().launch(context, overlay.info, overlay.observer) && overlay.callback != null) {
            overlay.callback.onDone();
        }
    }
}
