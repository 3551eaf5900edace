package com.norsavia.sdkstatus;

/**
 * Told when a component status in SdkLocalStatus changes.
 */
public interface SdkLocalStatusObserver {
    void onLocalStatusChanged();
}
