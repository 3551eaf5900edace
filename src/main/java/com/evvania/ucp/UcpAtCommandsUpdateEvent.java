package com.evvania.ucp;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Date;

import app.core.UcpStatusManager;

/**
 * Event 21: the anti-theft commands are brought up to date with the web portal, due at once. The
 * portal's command client forces the update of its commands (UcpCommandClient.onCompleted).
 */
public class UcpAtCommandsUpdateEvent extends AlarmEvent {
    private static final long serialVersionUID = 1L;

    public UcpAtCommandsUpdateEvent() {
        this.mRunIfMissed = true;
        this.mNextDate = new Date();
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
