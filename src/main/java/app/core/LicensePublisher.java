package app.core;

/**
 * Publishes the current licence to the portal.
 */
public interface LicensePublisher {
    void publishLicenseInfo();
}
