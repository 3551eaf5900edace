/*
 * Represents a state with no valid license. It returns fixed values for validity, code, expiry,
 * server time, duration, retry count and status, while the trial and subscribed answers are read
 * live from LicenseManager2 under its class lock.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

public class NoLicenseInfo implements LicenseState2 {


    /**
     * The details come from LegacyLicenseInfo, so the level, name and times reflect the key store
     * at the moment they are read.
     */
    LicenseState2.LicenseDetails licenseInfo = new LegacyLicenseInfo();

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public int getCode() {
        return -1;
    }

    @Override
    public boolean isTrial() {
        boolean result;
        synchronized (LicenseManager2.class) {
            result = !LicenseManager2.isTrial();
        }
        return result;
    }

    @Override
    public boolean isSubscribed() {
        boolean result;
        synchronized (LicenseManager2.class) {
            result = LicenseManager2.isLicensed();
        }
        return result;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public LicenseDetails getDetails() {
        return licenseInfo;
    }

    @Override
    public long getServerTime() {
        return -1L;
    }

    @Override
    public long getDuration() {
        return -1L;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public long getLastCheck() {
        // The last check is the details' start time, which is the expiry date moved to the end of
        // its day by LegacyLicenseInfo.
        return licenseInfo.getStartTime();
    }

    @Override
    public void refresh() {
    }

    @Override
    public LicensingStatus getStatus() {
        return LicensingStatus.UnknownStatus;
    }
}
