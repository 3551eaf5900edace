package com.evvania.ucp;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Date;

import app.core.UcpStatusManager;

/**
 * Event 21: the anti-theft commands are brought up to date with the web portal, due a second after it is scheduled. The
 * portal's command client forces the update of its commands (UcpCommandClient.onCompleted).
 */
public class UcpAtCommandsUpdateEvent extends AlarmEvent {
    private static final long serialVersionUID = 1L;

    public UcpAtCommandsUpdateEvent() {
        this.mRunIfMissed = true;
        // A second ahead: the storage drops a one-shot event whose date has passed and waits
        // forever on one due in the very millisecond it checks, so "now" would never fire.
        this.mNextDate = new Date(System.currentTimeMillis() + 1000);
    }

    @Override
    public void onStartEvent() {
        UcpStatusManager.getInstance().getCommandClient().onCompleted();
    }

    @Override
    public void updateNextTime() {
    }

    @Override
    public int getJobId() {
        return 21;
    }
}
