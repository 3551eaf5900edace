package app.core;

/**
 * The primary settings store of the registry (slot 0);
 * its entries come with the members their callers use. Entries 0 to 10 are the antivirus scan
 * settings in the order the scan settings panel and the scanner read them by index.
 */
public class ConfigEntries extends SettingsRegistry.BaseSettings {
    private static final SettingEntry<?>[] entries = {
            new SettingEntry<>("av_scan_object_types", 0),
            new SettingEntry<>("av_scan_cure", false),
            new SettingEntry<>("av_scan_action", 1),
            new SettingEntry<>("av_scan_schedule_mode", 0),
            new SettingEntry<>("av_scan_schedule_time", 0L),
            new SettingEntry<>("av_scan_schedule_day", 1),
            new SettingEntry<>("av_scan_schedule_unseeded", true),
            new SettingEntry<>("av_last_scan_objects", 0),
            new SettingEntry<>("av_scan_riskware", true),
            new SettingEntry<>("av_last_scan_threats", 0),
            new SettingEntry<>("av_new_objects", 0),
            new SettingEntry<>("av_last_scan_time", 0L),
            new SettingEntry<>("av_app_rescan_count", 0),
            new SettingEntry<>("av_app_rescan_time", 0L),
            new SettingEntry<>("cloud_mobile_threats", 0L),
    };

    public ConfigEntries() {
        super(entries);
        loadAll();
    }

    /**
     * Entry 6, the one boolean of the schedule: the schedule still waits for the day and time the
     * scan panel seeds. A schedule mode the user chose clears it.
     */
    public void setEnabled(boolean unseeded) {
        setValue(6, unseeded);
    }

    /** Objects the last scan went through. */
    public int getMaxItems() {
        return (Integer) getValue(7);
    }

    public void setMaxItems(int count) {
        setValue(7, count);
    }

    /** Threats the last scan found. */
    public int getBatchSize() {
        return (Integer) getValue(9);
    }

    public void setBatchSize(int count) {
        setValue(9, count);
    }

    /** Time the last complete scan ended, in milliseconds. */
    public long getSizeBytes() {
        return (Long) getValue(11);
    }

    public void setSizeBytes(long time) {
        setValue(11, time);
    }

    /** Background application scans counted since getDeadlineMillis. */
    public int getRetryLimit() {
        return (Integer) getValue(12);
    }

    public void setRetryLimit(int count) {
        setValue(12, count);
    }

    /** Time of the last background application scan. */
    public long getDeadlineMillis() {
        return (Long) getValue(13);
    }

    public void setDeadlineMillis(long time) {
        setValue(13, time);
    }

    /** The number of threats the cloud knows, as the app last read it. */
    public long getTimeoutMillis() {
        return (Long) getValue(14);
    }

    public void setTimeoutMillis(long time) {
        setValue(14, time);
    }
}
