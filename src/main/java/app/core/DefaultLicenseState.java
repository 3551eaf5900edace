/*
 * Supplies a LicenseState2 whose every query returns a constant: not valid, yet reported as both
 * trial and subscribed, never expired, -1 for code, server time and duration, zero retries and an
 * unknown status, while refresh does nothing.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

public class DefaultLicenseState implements LicenseState2 {
    private final EmptyTicketInfo emptyInfo = new EmptyTicketInfo();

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
        return true;
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return false;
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
    public LicenseState2.LicenseDetails getDetails() {
        return this.emptyInfo;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public long getLastCheck() {
        // Reads the shared details, so this is always 0, the start time EmptyTicketInfo reports.
        return this.emptyInfo.getStartTime();
    }

    @Override
    public void refresh() {
    }

    @Override
    public LicensingStatus getStatus() {
        return LicensingStatus.UnknownStatus;
    }
}
