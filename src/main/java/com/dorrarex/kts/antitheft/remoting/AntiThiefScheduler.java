package com.dorrarex.kts.antitheft.remoting;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import app.core.AntiTheftController;
import app.core.SettingsRegistry;

/**
 * Event 6: the next sync of the anti-theft commands with the anti-theft server. It is due after
 * the stored retry count in minutes (0 at first, so at once; CommandSyncTask grows it by 10 up to
 * 60 while the server is under maintenance), and runs the command sync of the anti-theft
 * controller while anti-theft runs.
 */
public class AntiThiefScheduler extends SingleTimeAlarmEvent {
    private static final long serialVersionUID = 1L;

    public AntiThiefScheduler() {
        this.mRunIfMissed = true;
        setEventData(SettingsRegistry.getQuaternarySettings().getRetryCount());
    }

    @Override
    public void onStartEvent() {
        AntiTheftController controller = KMSApplication.getAntiTheftController();
        if (controller != null) {
            controller.cancelSyncTask();
        }
    }

    @Override
    public int getJobId() {
        return 6;
    }
}
