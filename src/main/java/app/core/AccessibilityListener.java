/*
 * Turns accessibility on/off changes into an AccessibilityChanged event on the shared event bus,
 * but only once the application singleton reports it is initialized. The on/off value itself is
 * not carried in the event.
 */
package app.core;

import com.norsavia.accessibility.AccessibilityStateListener;
import com.evvania.AndroidEventType;
import com.evvania.kmsshared.KMSApplication;

/**
 * Listener for catching state change for the Accessibility option.
 */
public class AccessibilityListener implements AccessibilityStateListener {
    final KMSApplication application;

    public AccessibilityListener(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void onAccessibilityStateChanged(boolean on) {
        // Checks the global instance, not the stored field; changes arriving before initialization
        // are dropped, not queued.
        if (KMSApplication.getInstance().isInitialized()) {
            AppContext.getEventBus().publish(AndroidEventType.AccessibilityChanged.newEvent());
        }
    }
}
