/*
 * Immutable carrier for one location fix: altitude, latitude, longitude and speed, each with an
 * error value, plus mobile country and network codes. UcpCommandClient passes it to
 * reportGpsCommandResultNative, and with no accessors in this class its fields can only be reached
 * by name.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public class PositionInfo {
    @NotObfuscated
    private final double mAltitude;
    @NotObfuscated
    private final double mAltitudeError;
    @NotObfuscated
    private final double mLatitude;
    @NotObfuscated
    private final double mLatitudeError;
    @NotObfuscated
    private final double mLongitude;
    @NotObfuscated
    private final double mLongitudeError;
    @NotObfuscated
    private final int mMcc;
    @NotObfuscated
    private final int mMnc;
    @NotObfuscated
    private final double mSpeed;
    @NotObfuscated
    private final double mSpeedError;

    /**
     * Takes eight doubles and two ints by position; swapping two doubles still compiles, so match
     * each argument to the field it is assigned to.
     */
    public PositionInfo(double altitude, double altitudeError, double latitude, double latitudeError, double longitude, double longitudeError, int mcc, int mnc, double speed, double speedError) {
        this.mAltitude = altitude;
        this.mAltitudeError = altitudeError;
        this.mLatitude = latitude;
        this.mLatitudeError = latitudeError;
        this.mLongitude = longitude;
        this.mLongitudeError = longitudeError;
        this.mMcc = mcc;
        this.mMnc = mnc;
        this.mSpeed = speed;
        this.mSpeedError = speedError;
    }
}
