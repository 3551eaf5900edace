package com.norsavia.plugins;

/**
 * Receives a plugin's events: 0 a log line, 2 activated, 3 deactivated.
 */
public interface SdkPluginEventListener {
    void onEvent(SdkPlugin plugin, int eventReason, Object eventData);
}
