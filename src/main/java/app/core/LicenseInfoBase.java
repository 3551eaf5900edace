/*
 * Base class for license details whose getFeatures returns null.
 */
package app.core;

public abstract class LicenseInfoBase implements LicenseState2.LicenseDetails {
  @Override
  public TextBundle getFeatures() {
    return null;
  }
}
