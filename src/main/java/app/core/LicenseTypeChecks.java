/*
 * Classifies a license by level code: 8 counts as perpetual and 3 as trial, read from a state's
 * details level or from a snapshot's flags.
 */
package app.core;

public final class LicenseTypeChecks {

    public static boolean isPerpetual(LicenseState2 state2) {
        return state2.getDetails().getLevel() == 8;
    }

    public static boolean isPerpetual(LicenseSnapshot info) {
        return info.getFlags() == 8;
    }

    public static boolean isTrial(LicenseState2 state2) {
        return state2.getDetails().getLevel() == 3;
    }

    public static boolean isTrial(LicenseSnapshot info) {
        return info.getFlags() == 3;
    }
}
