/*
 * Stand-in, beside GA, for the converter of the app's analytics helper: it names a licence the
 * way the analytics events do, by its type (free, trial, paid or unknown).
 */
package com.google.android.apps.analytics.easytracking;

import app.core.LicenseSnapshot;

public final class Converter {
    private Converter() {
    }

    /** The analytics name of the licence's type; Unknown when there is no licence yet. */
    public static String 難經本義(LicenseSnapshot licence) {
        GA.LicenseType type = licence == null ? GA.LicenseType.Unknown
                : GA.LicenseType.convertLicenseTypeToGA(licence.getFlags());
        return type.name();
    }
}
