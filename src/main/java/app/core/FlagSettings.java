package app.core;

/**
 * The denary settings store of the registry (slot 7);
 * its entries come with the members their callers use. The licence controller keeps here what a
 * lost licence feature switched off, so that it can switch it back on when the feature returns:
 * slots 4 and 7 to 11 mark the anti-theft switches it turned off (read by position).
 */
public class FlagSettings extends SettingsRegistry.BaseSettings {
    private static final SettingEntry<?>[] entries = {
            new SettingEntry<>("lic_monitor_lost", false),
            new SettingEntry<>("lic_monitor_mode", 0),
            new SettingEntry<>("lic_antispam_lost", false),
            new SettingEntry<>("lic_antispam_mode", 0),
            new SettingEntry<>("lic_switch_off_2", false),
            new SettingEntry<>("lic_antiphishing_mode", 0),
            new SettingEntry<>("lic_antiphishing_lost", false),
            new SettingEntry<>("lic_switch_off_12", false),
            new SettingEntry<>("lic_switch_off_8", false),
            new SettingEntry<>("lic_switch_off_9", false),
            new SettingEntry<>("lic_switch_off_11", false),
            new SettingEntry<>("lic_switch_off_10", false),
            new SettingEntry<>("lic_sms_was_active", false),
            new SettingEntry<>("lic_sms_lost", false),
            new SettingEntry<>("lic_update_blocked", false),
            new SettingEntry<>("lic_update_mode", 0),
    };

    public FlagSettings() {
        super(entries);
        loadAll();
    }

    /** The monitor was switched off by a lost licence feature. */
    public boolean getActive() {
        return (Boolean) getValue(0);
    }

    public void setActive(boolean lost) {
        setValue(0, lost);
    }

    /** The monitor mode to restore. */
    public int getCount() {
        return (Integer) getValue(1);
    }

    public void setCount(int mode) {
        setValue(1, mode);
    }

    /** The call filter was switched off by a lost licence feature. */
    public boolean getVisible() {
        return (Boolean) getValue(2);
    }

    public void setVisible(boolean lost) {
        setValue(2, lost);
    }

    /** The call filter mode to restore. */
    public int getLevel() {
        return (Integer) getValue(3);
    }

    public void setLevel(int mode) {
        setValue(3, mode);
    }

    /** The anti-phishing mode to restore. */
    public int getMode() {
        return (Integer) getValue(5);
    }

    public void setMode(int mode) {
        setValue(5, mode);
    }

    /** Anti-phishing was switched off by a lost licence feature. */
    public boolean getLocked() {
        return (Boolean) getValue(6);
    }

    public void setLocked(boolean lost) {
        setValue(6, lost);
    }

    /** Whether SMS protection was on when it was switched off. */
    public boolean getDirty() {
        return (Boolean) getValue(12);
    }

    public void setDirty(Boolean wasActive) {
        setValue(12, wasActive);
    }

    /** SMS protection was switched off by a lost licence feature. */
    public boolean getReady() {
        return (Boolean) getValue(13);
    }

    public void setReady(boolean lost) {
        setValue(13, lost);
    }

    /** The update mode was forced by the free licence. */
    public boolean isBlocked() {
        return (Boolean) getValue(14);
    }

    public void setBlocked(boolean forced) {
        setValue(14, forced);
    }

    /** The update mode to restore. */
    public int getIndex() {
        return (Integer) getValue(15);
    }

    public void setIndex(int mode) {
        setValue(15, mode);
    }
}
