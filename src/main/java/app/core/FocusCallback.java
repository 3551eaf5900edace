package app.core;

import android.app.Activity;

class FocusCallback implements WindowCallbackProxy.FocusListener {

    final OverlayGuard guard;

    FocusCallback(OverlayGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onFocusChanged(Activity act, boolean hasFocus) {
        // Only focus loss of an activity that is not finishing is checked. While the detector is
        // active, the check waits for the next accessibility event.
        if (hasFocus || act.isFinishing()) {
            return;
        }
        if (!ForegroundAppDetector.isDetectorActive()) {
            guard.checkActivityOverlay(act);
        } else {
            guard.pendingActivity = act;
        }
    }
}
