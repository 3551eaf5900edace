package com.norsavia.accessibility;

/**
 * The SDK's accessibility service as the app sees it.
 */
public interface Accessibility {
    /**
     * @return whether the accessibility service is turned on in the system settings
     */
    boolean isSettingsOn();

    void openSettings() throws OpenAccessibilitySettingsException;

    void setStateListener(AccessibilityStateListener listener);
}
