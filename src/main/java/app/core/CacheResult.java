package app.core;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An ad request as a publisher builds it.
 */
public final class CacheResult {
    private final AdRequest2 request;

    private CacheResult(Builder builder) {
        this.request = new AdRequest2(builder);
    }

    public AdRequest2 getRequest() {
        return request;
    }

    public static final class Builder {
        Date birthday;
        int gender;
        final Set<String> keywords = new HashSet<String>();
        Location location;
        final Set<String> testDevices = new HashSet<String>();
        int childDirected = -1;
        final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        /** 0 unknown, 1 male, 2 female. */
        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        /** Asks for test ads on the device with this id. */
        public Builder setAdvertisingId(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setChildDirected(boolean childDirected) {
            this.childDirected = childDirected ? 1 : 0;
            return this;
        }

        public Builder addNetworkExtras(Class<?> network, Bundle extras) {
            networkExtras.put(network, extras);
            return this;
        }

        public CacheResult build() {
            return new CacheResult(this);
        }
    }
}
