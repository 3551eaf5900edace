/*
 * Notification event that turns on settings sync, refreshes the license and updates
 * LicenseManager2's status. Its date comes from the license snapshot's last check moved back by a
 * level from LevelWeights.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.license.legacy.LicenseException;

import java.util.Date;
import java.util.GregorianCalendar;

import app.core.LevelWeights;
import app.core.LicenseManager2;
import app.core.LicenseSnapshot;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;

public class LicenseExpireNotificationEvent extends AlarmEvent {
    private static final long serialVersionUID = 1;
    
    public LicenseExpireNotificationEvent() {
        this.mRunIfMissed = true;
        this.updateNextTime();
    }
    
    public void onStartEvent() {
        SettingsStore2 fileSettings = SettingsRegistry.getSeptenarySettings();
        // Sync is enabled and saved under the SettingsStore2 class lock.
        synchronized (SettingsStore2.class) {
            fileSettings.setSyncEnabled(true);
            fileSettings.saveAll();
        }
        ((KMSApplication) KMSApplication.application).getLicenseController().refreshLicense();
        synchronized (LicenseManager2.class) {
            // A LicenseException from the status update is ignored.
            try {
                LicenseManager2.updateStatus(false);
            }
            catch (LicenseException ex) {
            }
        }
    }

    /**
     * Starts from the last check time and goes back by the first level smaller than the count. If
     * no level is smaller, the date stays at the last check. Example: with levels 30 then 7 and a
     * count of 10, it moves 7 days back.
     */
    public void updateNextTime() {
        LicenseSnapshot license = ((KMSApplication)KMSApplication.application).getLicenseController().getItem();
        int expireTime = license.getCount();
        GregorianCalendar nextDate = new GregorianCalendar();
        nextDate.setTime(new Date(license.getState().getLastCheck()));
        for (int day : LevelWeights.levels) {
            if (expireTime > day) {
                // Field 6 is Calendar.DAY_OF_YEAR.
                nextDate.add(6, - day);
                break;
            }
        }
        mNextDate = nextDate.getTime();
    }

    public int getJobId() {
        return 10;
    }
    
    public boolean isSelfManaged() {
        // Not periodic, so once past due the storage does not step it but keeps it as due in 1 ms.
        return true;
    }
}
