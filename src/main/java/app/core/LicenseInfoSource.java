package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

/**
 * Supplies the licence items that are published to the portal.
 */
public interface LicenseInfoSource {
    UcpLicenseInfoItem[] getLicenseInfoItems();
}
