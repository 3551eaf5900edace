package com.evvania.license.legacy;

/**
 * Stand-in (see README) for the native legacy licence key store, which cannot be had. It accepts no
 * licence key: every licence buffer is refused, the store holds no key, so every key query is
 * refused and the licence state is "no licence".
 */
public class License {
    /** Licence state with no key loaded. */
    private static final int NO_LICENSE = 0;

    protected static int init(long handle) {
        return 0;
    }

    protected static void free() {
    }

    public static void clearState() {
    }

    /**
     * No licence format is known to the stand-in, so every buffer is refused.
     */
    protected static void replaceLicenseFromBuffer(byte[] buffer, int length) {
        throw new LicenseException("licence buffer refused");
    }

    public static int getLicenseState() {
        return NO_LICENSE;
    }

    public static int getNumberOfKeys() {
        return 0;
    }

    public static int getLicenseValidityDaysLeft() {
        return 0;
    }

    public static int getKeyLicenseType(int index) {
        throw noKey(index);
    }

    public static String getKeySerialNumber(int index) {
        throw noKey(index);
    }

    protected static void removeLicense(int index) {
        throw noKey(index);
    }

    public static long getLicenseExpireDate() {
        throw noKey(0);
    }

    public static long getLicenseInstallDate() {
        throw noKey(0);
    }

    public static int getLicenseWorkDays() {
        throw noKey(0);
    }

    private static LicenseException noKey(int index) {
        return new LicenseException("no licence key " + index);
    }
}
