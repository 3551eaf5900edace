package com.dorrarex.components.ipm;

/**
 * Application licence status as the message server's request carries it.
 */
public enum LicenseStatus {
    Undefined(0),
    ValidLicense(1),
    GracePeriod(2),
    ExpiredLicense(3),
    BlockedLicense(4),
    Pause(5);

    private final int statusCode;

    LicenseStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
