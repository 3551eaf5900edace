package app.core;

/**
 * The primary settings store of the registry (slot 0). Written minimal for the registry by P04;
 * its entries come with the members their callers use.
 */
public class ConfigEntries extends SettingsRegistry.BaseSettings {
    private static final SettingEntry<?>[] entries = {};

    public ConfigEntries() {
        super(entries);
        loadAll();
    }
}
