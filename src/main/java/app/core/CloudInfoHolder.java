/*
 * A lazily created singleton that asks CloudInfoService for a mobile-threats time. Unless the call
 * returns -1, it keeps that value in memory and saves it in the primary settings as the timeout.
 */
package app.core;

import com.dorrarex.components.cloudinfo.CloudInfoService;

public class CloudInfoHolder {
    private static CloudInfoHolder instance;

    private long lastCloudUpdate = SettingsRegistry.getPrimarySettings().getTimeoutMillis();

    private CloudInfoHolder() {
    }

    public static synchronized CloudInfoHolder getInstance() {
        if (instance == null) {
            instance = new CloudInfoHolder();
        }

        return instance;
    }

    public void refreshCloudInfo() {
        long newInfoTime = new CloudInfoService().getMobileThreats();

        // -1 counts as failure, so both the cached field and the saved settings keep their
        // previous value.
        if (newInfoTime == -1) {
            return;
        }
        lastCloudUpdate = newInfoTime;

        ConfigEntries settings = SettingsRegistry.getPrimarySettings();
        settings.setTimeoutMillis(newInfoTime);
        settings.saveAll();
    }
}
