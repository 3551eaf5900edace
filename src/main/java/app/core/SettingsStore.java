package app.core;

import java.util.Date;

/**
 * Anti-theft settings. Some slots are also read by position: 2 whether only the system's SIM
 * events count, 3 the phone number told about a SIM change, 5 the subscriber id last seen, 7
 * whether one was recorded, 8 a switch that the licence turns off with its feature (as 2, 9-12), 9 the lock switch, 14 the portal sync period in minutes and 15 the
 * time of the last portal sync. Which command each switch allows is set out in
 * AntiThiefSettingsImpl.
 */
public class SettingsStore extends SettingsRegistry.BaseSettings {
    /** The last portal synchronization before any has happened: the entry's default. */
    public static final Date epoch = new Date(0);

    private static final SettingEntry<?>[] entries = {
            new SettingEntry<>("at_index", 0),
            new SettingEntry<>("at_find_attempts", 0),
            new SettingEntry<>("at_sim_watch_system_events", true),
            new SettingEntry<>("at_sim_watch_number", ""),
            new SettingEntry<>("at_timeout", 0L),
            new SettingEntry<>("at_sim_watch_subscriber_id", ""),
            new SettingEntry<>("at_title", ""),
            new SettingEntry<>("at_sim_watch_recorded", false),
            new SettingEntry<>("at_switch", false),
            new SettingEntry<>("at_enabled", false),
            new SettingEntry<>("at_read_only", false),
            new SettingEntry<>("at_active", false),
            new SettingEntry<>("at_locked", false),
            new SettingEntry<>("at_visible", false),
            new SettingEntry<>("at_retry_count", 0),
            new SettingEntry<>("at_portal_last_sync", epoch),
            new SettingEntry<>("at_checked", false),
            new SettingEntry<>("at_hidden", false),
            new SettingEntry<>("at_selected", false),
            new SettingEntry<>("at_selectable", false),
            new SettingEntry<>("at_editable", false),
            new SettingEntry<>("at_expanded", false),
            new SettingEntry<>("at_required", false),
            new SettingEntry<>("at_flagged", false),
            new SettingEntry<>("at_portal_account", ""),
            new SettingEntry<>("at_lock_text", ""),
    };

    public SettingsStore() {
        super(entries);
        loadAll();
    }

    public int getIndex() {
        return (Integer) getValue(0);
    }

    public void setIndex(int value) {
        setValue(0, value);
    }

    public int getPriority() {
        return (Integer) getValue(1);
    }

    public void setPriority(int value) {
        setValue(1, value);
    }

    public Long getTimeout() {
        return (Long) getValue(4);
    }

    public void setTimeout(long value) {
        setValue(4, value);
    }

    public String getTitle() {
        return (String) getValue(6);
    }

    /** The licence's name; the free licence has none, kept as empty (the slot holds text). */
    public void setTitle(String value) {
        setValue(6, value != null ? value : "");
    }

    /** The web portal account (its e-mail) the device is registered under. */
    public String getPath() {
        return (String) getValue(24);
    }

    public void setPath(String value) {
        setValue(24, value);
    }

    /** The owner's text for the lock screen. */
    public String getName() {
        return (String) getValue(25);
    }

    public void setName(String value) {
        setValue(25, value);
    }

    public boolean isEnabled() {
        return (Boolean) getValue(9);
    }

    public void setEnabled(boolean value) {
        setValue(9, value);
    }

    public boolean isReadOnly() {
        return (Boolean) getValue(10);
    }

    public void setReadOnly(boolean value) {
        setValue(10, value);
    }

    public boolean isActive() {
        return (Boolean) getValue(11);
    }

    public void setActive(boolean value) {
        setValue(11, value);
    }

    public boolean isLocked() {
        return (Boolean) getValue(12);
    }

    public void setLocked(boolean value) {
        setValue(12, value);
    }

    public boolean isVisible() {
        return (Boolean) getValue(13);
    }

    public void setVisible(boolean value) {
        setValue(13, value);
    }

    public int getRetryCount() {
        return (Integer) getValue(14);
    }

    public void setRetryCount(int value) {
        setValue(14, value);
    }

    public boolean isChecked() {
        return (Boolean) getValue(16);
    }

    public void setChecked(boolean value) {
        setValue(16, value);
    }

    public boolean isHidden() {
        return (Boolean) getValue(17);
    }

    public void setHidden(boolean value) {
        setValue(17, value);
    }

    public boolean isSelected() {
        return (Boolean) getValue(18);
    }

    public void setSelected(boolean value) {
        setValue(18, value);
    }

    public boolean isSelectable() {
        return (Boolean) getValue(19);
    }

    public void setSelectable(boolean value) {
        setValue(19, value);
    }

    public boolean isEditable() {
        return (Boolean) getValue(20);
    }

    public void setEditable(boolean value) {
        setValue(20, value);
    }

    public boolean isExpanded() {
        return (Boolean) getValue(21);
    }

    public void setExpandable(boolean value) {
        setValue(21, value);
    }

    public boolean isRequiredFlag() {
        return (Boolean) getValue(22);
    }

    public void setRequired(boolean value) {
        setValue(22, value);
    }

    public boolean isFlagged() {
        return (Boolean) getValue(23);
    }

    /** Registered at the portal: the portal knows the device under an account. */
    public boolean isRegistered() {
        return SettingsRegistry.getUndenarySettings().isSignedIn();
    }

}
