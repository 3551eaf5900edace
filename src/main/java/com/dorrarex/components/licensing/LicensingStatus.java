package com.dorrarex.components.licensing;

/**
 * Status of one license entry in a ticket's license list.
 */
public enum LicensingStatus {
    ValidLicense,
    GracePeriod,
    ExpiredLicense,
    BlockedLicense,
    Pause,
    UnknownStatus;

    /**
     * The entry's status text is the constant's name; any other text is UnknownStatus.
     */
    public static LicensingStatus convertFrom(String value) {
        for (LicensingStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return UnknownStatus;
    }
}
