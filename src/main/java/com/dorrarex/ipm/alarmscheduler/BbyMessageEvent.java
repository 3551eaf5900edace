/*
 * Alarm event that, when it fires, passes control to the BbyMessageController from the application
 * component. updateNextTime does nothing, so mNextDate stays at the time given to the constructor.
 */
package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Date;

public class BbyMessageEvent extends AlarmEvent {
    private static final long serialVersionUID = 1;

    public BbyMessageEvent(long nextTime) {
        this.mRunIfMissed = true;
        this.mNextDate = new Date(nextTime);
    }

    @Override // com.evvania.kmsshared.alarmscheduler.AlarmEvent
    public void onStartEvent() {
        KMSApplication.getAppComponent().getBbyMessageController().handleBbyMessageEvent();
    }

    @Override // com.evvania.kmsshared.alarmscheduler.AlarmEvent
    public void updateNextTime() {
    }

    @Override // com.evvania.kmsshared.alarmscheduler.AlarmEvent
    public int getJobId() {
        // Job id that differs from the 11 and 12 returned by IpmSyncEvent and IpmNewsEvent.
        return 13;
    }
}
