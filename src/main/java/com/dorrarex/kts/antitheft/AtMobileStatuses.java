package com.dorrarex.kts.antitheft;

import java.io.Serializable;

/**
 * What the device last told the portal about itself: its push token, the account status the
 * portal reported and the device state flags. Kept in a file, so only a change is sent again.
 */
public class AtMobileStatuses implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String pushToken;
    private final int accountStatus;
    private final int deviceState;

    public AtMobileStatuses() {
        this("", 0, 0);
    }

    public AtMobileStatuses(String pushToken, int accountStatus, int deviceState) {
        this.pushToken = pushToken;
        this.accountStatus = accountStatus;
        this.deviceState = deviceState;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public int getAccountStatus() {
        return this.accountStatus;
    }

    public int getDeviceState() {
        return this.deviceState;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AtMobileStatuses)) {
            return false;
        }
        AtMobileStatuses other = (AtMobileStatuses) o;
        return this.pushToken.equals(other.pushToken) && this.accountStatus == other.accountStatus && this.deviceState == other.deviceState;
    }

    @Override
    public int hashCode() {
        return (this.pushToken.hashCode() * 31 + this.accountStatus) * 31 + this.deviceState;
    }
}
