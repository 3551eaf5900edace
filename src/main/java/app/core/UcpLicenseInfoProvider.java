/*
 * Supplies license info items by asking the app-wide license checker on each call.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public class UcpLicenseInfoProvider implements LicenseInfoSource {
  @Override
  public UcpLicenseInfoItem[] getLicenseInfoItems() {
    return AppContext.getLicenseChecker().getLicenseItems();
  }
}
