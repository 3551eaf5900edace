/*
 * Callback interface whose single method receives a LicenseState2.
 */
package app.core;

public interface LicenseListener {
    void onStateChanged(LicenseState2 licenseState);
}
