package com.dorrarex.components.ucp;

/**
 * Kind of licence data sent to the portal, by code.
 */
public enum UcpLicenseType {
    MobileActivationInfo(1),
    ActivationCode(2),
    Activation2Ticket(3);

    private final int licenseType;

    UcpLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public int getLicenseType() {
        return this.licenseType;
    }
}
