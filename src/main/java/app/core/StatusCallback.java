package app.core;

import java.util.Date;

/**
 * Receives the portal account results: the account status with its licence expiry, and the codes
 * of failed account creation and registration.
 */
public interface StatusCallback {
    void onLicenseExpiry(boolean licenseExists, Date expireDate);

    void onErrorCode(int errorCode);

    void onProgress(int errorCode);
}
