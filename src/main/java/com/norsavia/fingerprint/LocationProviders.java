package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The geolocation providers a location request uses. The value is a bit set: 1 the satellite
 * provider, 2 the network provider.
 */
@PublicAPI
public enum LocationProviders {
    All(3),
    Gps(1),
    Network(2);

    private final int value;

    LocationProviders(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
