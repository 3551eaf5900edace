/*
 * Provides the current LicenseState and accepts a raw byte payload.
 */
package app.core;

public interface LicenseStateProvider {

    LicenseState getState();

    void setPayload(byte[] payload);
}
