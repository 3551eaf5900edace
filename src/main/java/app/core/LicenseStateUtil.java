/*
 * Returns true whenever the septenary settings hold a non-blank server URL.
 */
package app.core;

public class LicenseStateUtil {
    public static boolean isLicenseInactive() {
        return !StatusLabels.isBlank(SettingsRegistry.getSeptenarySettings().getServerUrl());
    }
}
