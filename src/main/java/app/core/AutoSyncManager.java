/*
 * Turns device auto-sync off while saving its prior state in the settings, and turns it back on
 * from the quiet-hours setting, through a lazily created single instance.
 */
package app.core;

import android.content.Context;

import com.evvania.privacyprotection.AutoSyncUtils;

public class AutoSyncManager {
    private static AutoSyncManager instance;
    private static AutoSyncUtils autoSyncUtils;

    /**
     * The constructor fills the static autoSyncUtils field, so both sync methods depend on
     * getInstance having run at least once.
     */
    private AutoSyncManager() {
        autoSyncUtils = AutoSyncUtils.getInstance();
    }

    public static AutoSyncManager getInstance() {
        if (instance == null) {
            instance = new AutoSyncManager();
        }
        return instance;
    }

    public synchronized void disableAutoSync(Context context) {
        NotificationSettings settings = SettingsRegistry.getQuinarySettings();
        // The current auto-sync state is stored in slot 10 and saved before sync is switched off,
        // so the earlier state is recorded before it changes.
        settings.setValue(10, Boolean.valueOf(autoSyncUtils.getCurrentAutoSyncState(context)));
        settings.saveAll();
        autoSyncUtils.toggleAutoSync(context, false);
    }

    public synchronized void enableAutoSync(Context context) {
        autoSyncUtils.toggleAutoSync(context, SettingsRegistry.getQuinarySettings().isQuietHours());
    }
}
