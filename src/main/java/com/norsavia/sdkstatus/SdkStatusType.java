package com.norsavia.sdkstatus;

/**
 * Whether a newer SDK is available.
 */
public enum SdkStatusType {
    NoInfo,
    UpdateAvailable,
    NoNeedToUpdate
}
