/*
 * Contract for the privacy-protection settings component: queries for setup, licensing, permission
 * and configuration state, plus commands that switch, hide and skip.
 */
package app.core;

public interface PrivacyProtectionSettings extends BaseSettings {

  void setContactsHidden(boolean on);

  void hideFileData(String path, String newValue);

  void setProtectionEnabled(boolean enabled);

  void hideMessage(boolean resetConfirmed,
      final ScreenStateListener listener, String newValue);

  boolean isSetupRequired();

  boolean isLicensed();

  boolean isFeatureEnabled();

  boolean isPermissionCheckRequired();

  boolean needsConfiguration();

  void skipConfiguration();

}
