package com.dorrarex.components.ucp;

/**
 * Status of licence data sent to the portal, by code.
 */
public enum UcpLicenseStatus {
    Active(1);

    private final int licenseStatus;

    UcpLicenseStatus(int licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public int getLicenseStatus() {
        return this.licenseStatus;
    }
}
