package com.norsavia.rootdetector;

import app.core.LicenseChecker2;
import app.core.RootDetector2;

import com.norsavia.license.SdkLicenseViolationException;

/**
 * The SDK's root check: under the SDK's licence, it asks the detector library that the bases hold
 * (RootDetector2, loaded on the first check) whether the device is rooted.
 */
public final class RootDetector {
    private static RootDetector instance;

    private RootDetector2 detector;

    private RootDetector() {
    }

    public static synchronized RootDetector getInstance() {
        if (instance == null) {
            instance = new RootDetector();
        }
        return instance;
    }

    /**
     * @return whether a root shell was found
     * @throws SdkLicenseViolationException the SDK's licence does not allow the check
     */
    public synchronized boolean checkRoot() throws SdkLicenseViolationException {
        LicenseChecker2.checkLicense();
        if (detector == null) {
            detector = new RootDetector2();
        }
        return detector.isRooted();
    }
}
