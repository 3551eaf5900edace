/*
 * Abstract license source that holds a state object for subclasses and lists its license info
 * items.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public abstract class LicenseSource implements LicenseInfo3 {

    protected LicenseState2 licenseSource;

    public abstract UcpLicenseInfoItem[] getItems();
}
