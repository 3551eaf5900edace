package com.norsavia.accessibility;

/**
 * The system accessibility settings screen could not be opened.
 */
public class OpenAccessibilitySettingsException extends Exception {
}
