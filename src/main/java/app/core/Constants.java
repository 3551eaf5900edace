/*
 * Holds the first entry of LicenseBase.codes as a decimal string, fixed at class initialization.
 */
package app.core;

public class Constants {
    public static final String identifier = Integer.toString(LicenseBase.codes[0]);
}
