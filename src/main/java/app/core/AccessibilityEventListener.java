package app.core;

import android.view.accessibility.AccessibilityEvent;

/**
 * Receives the accessibility events of the types it was registered for.
 */
public interface AccessibilityEventListener {
    void onEvent(AccessibilityEvent event);
}
