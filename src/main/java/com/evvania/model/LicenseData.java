package com.evvania.model;

import com.evvania.wear.WearableConstants;

/**
 * The licence state sent to the watch with a licence notification.
 */
public class LicenseData extends Data {
    private static final long serialVersionUID = 1L;
    private final WearableConstants.LicenseState licenseState;

    public LicenseData(WearableConstants.LicenseState licenseState) {
        this.licenseState = licenseState;
    }
}
