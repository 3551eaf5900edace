/*
 * One-shot event that asks the portal connect client for an account status update. Its fire time
 * is taken from the UCP settings timeout.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

import app.core.SettingsRegistry;
import app.core.UcpStatusManager;

public class CheckUcpAccountRegistrationEvent extends AlarmEvent {
    private static final long serialVersionUID = 1;
    
    public CheckUcpAccountRegistrationEvent() {
        this.mRunIfMissed = true;
        
        long when = SettingsRegistry.getUndenarySettings().getTimeout();
        long now = System.currentTimeMillis();
        if (now < when) {
            this.mNextDate = new Date(when);
            return;
        }
        
        // Whole days elapsed since the timeout; the next date is the first whole-day step after
        // now. Example: now 2.5 days past the timeout gives tick 2 and a date 3 days after the
        // timeout.
        long tick = (now - when) / 86400000;
        this.mNextDate = new Date(when + 86400000 * (tick + 1));
    }
    
    public void onStartEvent() {
        // The portal account is the portal connect client's, as ConnectToUcpTask asks it.
        UcpStatusManager.getInstance().getConnectClient().requestAccountStatusUpdate();
    }

    /**
     * Does nothing and the event is not periodic, so once its date passes the storage drops it.
     */
    public void updateNextTime() {
    }

    public int getJobId() {
        return 18;
    }
}
