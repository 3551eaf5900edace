package com.evvania.license.legacy;

/**
 * Stand-in (see README): error of the legacy licence key store that the stand-in {@link License} replaces.
 * The callers catch it around calls that declare nothing, so it is unchecked.
 */
public class LicenseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
