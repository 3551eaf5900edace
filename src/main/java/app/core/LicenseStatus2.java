/*
 * Contract for license queries: it supplies a status checker, info items and a licensed flag, and
 * check starts a refresh.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public interface LicenseStatus2 {

    LicenseStatus3 getChecker();

    UcpLicenseInfoItem[] getLicenseItems();

    boolean isLicensed();

    void check();
}
