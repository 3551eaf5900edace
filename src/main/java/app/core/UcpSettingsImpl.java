/*
 * All three methods use the one store from SettingsRegistry; commit sets the retry count to 1 and
 * saves, which makes isSynced true afterwards.
 */
package app.core;

public class UcpSettingsImpl implements UcpSettings {

	@Override
	public boolean isActive() {
		return (SettingsRegistry.getUndenarySettings().isLocked());
	}

	@Override
	public boolean isSynced() {
		return (SettingsRegistry.getUndenarySettings().getRetryCount() == 1);
	}

	@Override
	public void commit() {
		final UcpSettingsStore s = SettingsRegistry.getUndenarySettings();
		s.setRetryCount(1);
		s.saveAll();
	}
}
