package com.dorrarex.components.healthcare;

/**
 * Stand-in (see README) for the native healthcare service, which asks the maker's healthcare
 * server whether a newer SDK exists. That server cannot be had: the stand-in knows of no newer
 * SDK, so it answers NoInfo, with no address and no version. Its calls are hidden (obfuscated
 * names); they are declared as SdkStatusImpl calls them.
 */
public final class HealthcareService {

    /** The status for the device, the SDK's ids, the model, the firmware, the app version and the cloud service. */
    public HealthcareStatusType 難經本義(String sender, String address, String model, String firmware,
            String appVersion, int service) {
        return HealthcareStatusType.NoInfo;
    }

    /** The address of the newer SDK: none. */
    public String 難經本義() {
        return null;
    }

    /** The newer SDK's version: none. */
    public String 僅輸入原文() {
        return null;
    }
}
