package app.core;

import com.dorrarex.components.statistics.StatisticsType;

import java.util.Set;

/**
 * Application settings: the secret code (its digest, and the code itself, which also serves as
 * the device password when the device is locked) and the recovery code that lets an owner who
 * forgot it set a new one.
 */
public class SettingsStore2 extends SettingsRegistry.BaseSettings {
    private static final SettingEntry<?>[] entries = {
            new SettingEntry<>("app_secret_code_digest", ""),
            new SettingEntry<>("app_secret_code", ""),
            new SettingEntry<>("app_restore_code", ""),
            new SettingEntry<>("app_code_protection", false),
            new SettingEntry<>("app_device_locked", false),
            new SettingEntry<>("app_portal_host", ""),
            new SettingEntry<>("wear_events", false),
            new SettingEntry<>("app_licence_notice_due", false),
            new SettingEntry<>("app_settings_version", 0),
            new SettingEntry<>("app_wizard_completed", false),
            new SettingEntry<>("app_country", ""),
            new SettingEntry<>("app_eula_accepted_version", -1),
            new SettingEntry<>("app_ksn_accepted_version", -1),
            new SettingEntry<>("app_ksn_skipped", false),
            new SettingEntry<>("app_activation_code", ""),
            new SettingEntry<>("app_wizard_final_done", false),
            new SettingEntry<>("app_wizard_final_reported", false),
            new SettingEntry<>("app_status_notification", false),
            new SettingEntry<>("app_portal_ready_checked", false),
            new SettingEntry<>("app_session_text", ""),
            new SettingEntry<>("app_push_registration_id", ""),
            new SettingEntry<>("app_ipm_always_notify", false),
            new SettingEntry<>("app_antispam_confirm", true),
            new SettingEntry<>("wear_watch_available", false),
            new SettingEntry<>("app_activation_auto_retry", false),
            new SettingEntry<>("app_ipm_sync_interval", 0L),
            new SettingEntry<>("app_ipm_last_sync", 0L),
            new SettingEntry<>("app_statistics_types", "[]"),
    };

    public SettingsStore2() {
        super(entries);
        loadAll();
    }

    /** The digest of the secret code (Utils.getPasswordHash). */
    public String getServerUrl() {
        return (String) getValue(0);
    }

    public void setServerUrl(String digest) {
        setValue(0, digest);
    }

    /** The secret code. */
    public String getHostName() {
        return (String) getValue(1);
    }

    public void setHostName(String code) {
        setValue(1, code);
    }

    public String getRestoreCode() {
        return (String) getValue(2);
    }

    public void setRestoreCode(String code) {
        setValue(2, code);
    }

    /** Whether the app's screens ask for the secret code. */
    public boolean isEnabled() {
        return (Boolean) getValue(3);
    }

    /** Whether the device was locked by a command, so it is locked again at start. */
    public boolean isActive() {
        return (Boolean) getValue(4);
    }

    /** The anti-theft portal the device is registered with, blank for none. */
    public String getHost() {
        return (String) getValue(5);
    }

    /** Whether the app's events and notifications are sent to a connected watch. */
    public boolean getDenarySettings() {
        return (Boolean) getValue(6);
    }

    /** Whether the next licence check may show the licence expiry notification. */
    public boolean isSyncEnabled() {
        return (Boolean) getValue(7);
    }

    public void setSyncEnabled(boolean due) {
        setValue(7, due);
    }

    /** The layout version of the stored settings, which LegacyMigration brings up to date. */
    public int getMaxRetries() {
        return (Integer) getValue(8);
    }

    /** Marks the stored settings as of the current layout version, 9. */
    public void updateMaxRetries() {
        setValue(8, 9);
    }

    /** Whether the setup wizard has been completed; the protection starts only after it. */
    public boolean isCompleted() {
        return (Boolean) getValue(9);
    }

    /** The country the user chose on the wizard's welcome step (ISO code), empty before. */
    public String getAppKey() {
        return (String) getValue(10);
    }

    public void setAppKey(String country) {
        setValue(10, country);
    }

    /** The version of the licence agreement the user accepted, -1 before any. */
    public int getTimeoutSeconds() {
        return (Integer) getValue(11);
    }

    public void setTimeoutSeconds(int version) {
        setValue(11, version);
    }

    /** The version of the network statement the user accepted, -1 before any. */
    public int getBatchSize() {
        return (Integer) getValue(12);
    }

    public void setBatchSize(int version) {
        setValue(12, version);
    }

    /** Whether the user skipped the network statement. */
    public boolean isWifiOnly() {
        return (Boolean) getValue(13);
    }

    public void setWifiOnly(boolean skipped) {
        setValue(13, skipped);
    }

    public void setCompleted(boolean completed) {
        setValue(9, completed);
    }

    /** The licence activation code the user entered, blank before any. */
    public String getSourceText() {
        return (String) getValue(14);
    }

    /** Whether the wizard's last step has been finished. */
    public boolean isDebugMode() {
        return (Boolean) getValue(15);
    }

    public void setDebugEnabled(boolean done) {
        setValue(15, done);
    }

    /** Whether the first finish of the wizard has been reported to the analytics. */
    public boolean isCrashReporting() {
        return (Boolean) getValue(16);
    }

    public void setCrashReporting(boolean reported) {
        setValue(16, reported);
    }

    /** Whether the protection status is kept in the status bar as a notification. */
    public boolean isLegacyMode() {
        return (Boolean) getValue(17);
    }

    /** Marks the welcome step's portal readiness check as run. */
    public void setStrictMode(boolean checked) {
        setValue(18, checked);
    }

    /** The session text SessionManager keeps between starts, encoded; blank for none. */
    public String getEncodedValue() {
        return (String) getValue(19);
    }

    public void setEncodedValue(String text) {
        setValue(19, text);
    }

    /** The push service's registration id for this device, blank before registration. */
    public String getRegistrationId() {
        return (String) getValue(20);
    }

    /** Whether in-product messages are shown as notifications even when they cannot be dismissed. */
    public boolean isAlwaysShow() {
        return (Boolean) getValue(21);
    }

    /** Whether the call and SMS filter asks before it is switched on. */
    public boolean isConfirmRequired() {
        return (Boolean) getValue(22);
    }

    /** Whether a watch has connected to the app. */
    public boolean isWatchAvailable() {
        return (Boolean) getValue(23);
    }

    public void setAutoRetry(boolean retry) {
        setValue(24, retry);
    }

    /**
     * The message server's interval, in seconds, until the next synchronization (ProtectionSettings
     * keeps the messages' timeout here); 0 before the first.
     */
    public long getLastSyncTime() {
        return (Long) getValue(25);
    }

    public void setLastSyncTime(long seconds) {
        setValue(25, seconds);
    }

    /** When the messages were last synchronized, in milliseconds; 0 before the first. */
    public long getLastUploadTime() {
        return (Long) getValue(26);
    }

    public void setLastUploadTime(long time) {
        setValue(26, time);
    }

    /** The kinds of statistics switched on (StatisticsSwitch), as a JSON list of their names. */
    public void setStatisticsTypes(Set<StatisticsType> types) {
        setValue(27, StatisticsSwitch.toJson(types));
    }
}
