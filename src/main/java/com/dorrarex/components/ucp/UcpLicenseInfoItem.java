/*
 * Flattens a license type and a license status into their int codes at construction, and keeps the
 * license bytes and activation error code with them. licenseData is stored by reference, and a
 * null type or status throws NullPointerException.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public class UcpLicenseInfoItem {
    @NotObfuscated
    private final int mActivationErrorCode;
    @NotObfuscated
    private final byte[] mLicenseData;
    @NotObfuscated
    private final int mLicenseStatus;
    @NotObfuscated
    private final int mLicenseType;

    public UcpLicenseInfoItem(UcpLicenseType licenseInfo, byte[] licenseData, UcpLicenseStatus licenseStatus, int activationErrorCode) {
        this.mLicenseType = licenseInfo.getLicenseType();
        this.mLicenseStatus = licenseStatus.getLicenseStatus();
        this.mLicenseData = licenseData;
        this.mActivationErrorCode = activationErrorCode;
    }
}
