/*
 * Feature condition whose id depends on whether the quaternary settings are enabled: 25 when they
 * are, 24 otherwise.
 */
package app.core;

public class ConfiguredLayoutProvider extends FeatureCondition {

	public ConfiguredLayoutProvider() {}

	@Override
	protected int getFeatureId() {
		return SettingsRegistry.getQuaternarySettings().isEnabled()
				? 25
				: 24;
	}
}
