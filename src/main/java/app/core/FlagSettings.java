package app.core;

/**
 * The denary settings store of the registry (slot 7). Written minimal for the registry by P04;
 * its entries come with the members their callers use.
 */
public class FlagSettings extends SettingsRegistry.BaseSettings {
    private static final SettingEntry<?>[] entries = {};

    public FlagSettings() {
        super(entries);
        loadAll();
    }
}
