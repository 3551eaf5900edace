package app.core;

import com.norsavia.NorsaVia;
import com.norsavia.license.SdkLicenseViolationException;

/**
 * The SDK's licence check before one of its components is created.
 */
public final class LicenseChecker2 {
    private LicenseChecker2() {
    }

    public static void checkLicense() throws SdkLicenseViolationException {
        if (!NorsaVia.getLicense().isValid()) {
            throw new SdkLicenseViolationException();
        }
    }
}
