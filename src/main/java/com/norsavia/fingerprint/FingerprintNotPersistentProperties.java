package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that are supposed to change: locale, OS level, Wi-Fi address, SIM, the
 * secure Android id and the serving cell.
 */
@PublicAPI
public final class FingerprintNotPersistentProperties {
    private final String locale;
    private final int sdkVersion;
    private final String ipAddress;
    private final String simSerialNumber;
    private final String androidId;
    private final CellIdentity cellIdentity;

    public FingerprintNotPersistentProperties(String locale, int sdkVersion, String ipAddress, String simSerialNumber,
                                              String androidId, CellIdentity cellIdentity) {
        this.locale = locale;
        this.sdkVersion = sdkVersion;
        this.ipAddress = ipAddress;
        this.simSerialNumber = simSerialNumber;
        this.androidId = androidId;
        this.cellIdentity = cellIdentity;
    }

    public String getLocale() {
        return locale;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public String getAndroidId() {
        return androidId;
    }

    public CellIdentity getCellIdentity() {
        return cellIdentity;
    }
}
