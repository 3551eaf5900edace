package com.dorrarex.components.healthcare;

/**
 * Stand-in (see README) for the native healthcare service, which asks the maker's healthcare
 * server whether a newer SDK exists. That server cannot be had: the stand-in knows of no newer
 * SDK, so it answers NoInfo, with no address and no version. Its calls are named
 * by what SdkStatusImpl takes from them.
 */
public final class HealthcareService {

    /** The status for the device, the SDK's ids, the model, the firmware, the app version and the cloud service. */
    public HealthcareStatusType getStatus(String sender, String address, String model, String firmware,
            String appVersion, int service) {
        return HealthcareStatusType.NoInfo;
    }

    /** The address of the newer SDK: none. */
    public String getUpdateUrl() {
        return null;
    }

    /** The newer SDK's version: none. */
    public String getUpdateVersion() {
        return null;
    }
}
