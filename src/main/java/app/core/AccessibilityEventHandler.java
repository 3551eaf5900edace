/*
 * Finishes an overlay check that was put off: on each accessibility event it runs the guard's
 * check on the stored activity, then clears it so each stored activity is checked once.
 */
package app.core;

import android.view.accessibility.AccessibilityEvent;

class AccessibilityEventHandler implements AccessibilityEventListener {

    final OverlayGuard guard;

    AccessibilityEventHandler(OverlayGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        if (guard.pendingActivity != null) {
            guard.checkActivityOverlay(guard.pendingActivity);
            guard.pendingActivity = null;
        }
    }
}
