package com.norsavia.accessibility;

/**
 * Told when the accessibility service is turned on or off.
 */
public interface AccessibilityStateListener {
    void onAccessibilityStateChanged(boolean on);
}
