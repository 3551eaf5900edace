package com.norsavia.sdkstatus;

/**
 * Status of the SDK components, available locally.
 */
public interface SdkLocalStatus {
    ComponentStatus getAvEngineStatus();

    ComponentStatus getTaskReputationStatus();

    ComponentStatus getWebfilterStatus();

    /**
     * Sets the one observer told of each change; null turns notifications off.
     */
    void setObserver(SdkLocalStatusObserver observer);
}
