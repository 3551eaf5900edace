package com.dorrarex.components.ucp;

/**
 * Why a portal command failed, with the code reported to the portal.
 */
public enum UcpCommandError {
    UnknownError(1),
    ErrorFeatureIsOff(2),
    ErrorLicenseExpired(3),
    ErrorCommandAlreadyInProgress(4);

    private final int error;

    UcpCommandError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
