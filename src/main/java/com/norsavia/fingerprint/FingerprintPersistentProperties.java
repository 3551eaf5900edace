package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that are supposed to stay the same, with the digest of the first five.
 */
@PublicAPI
public final class FingerprintPersistentProperties {
    private final String deviceId;
    private final String macAddress;
    private final String model;
    private final int screenDensity;
    private final int screenPixels;
    private final String hash;

    public FingerprintPersistentProperties(String deviceId, String macAddress, String model, int screenDensity,
                                           int screenPixels, String hash) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.model = model;
        this.screenDensity = screenDensity;
        this.screenPixels = screenPixels;
        this.hash = hash;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModel() {
        return model;
    }

    public int getScreenDensity() {
        return screenDensity;
    }

    public int getScreenPixels() {
        return screenPixels;
    }

    public String getHash() {
        return hash;
    }
}
