package com.norsavia.sdkstatus;

/**
 * SDK status as the healthcare service reports it.
 */
public interface SdkStatus {
    SdkStatusType getStatus();

    String getUrl();

    String getVersion();
}
