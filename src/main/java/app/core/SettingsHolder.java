/*
 * Gives access to the current ScanSettings2 and lets it be replaced.
 */
package app.core;

public interface SettingsHolder {
	ScanSettings2 getSettings();
	void setSettings(final ScanSettings2 settings);
}
