/*
 * Date-based alarm event that restarts the protection scan when it fires. Its event date is the
 * last scan time, or the current time when no scan has been recorded. It reports itself as
 * self-managed and uses job id 12.
 */
package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import java.util.Date;

import app.core.ProtectionServiceImpl;

public class IpmNewsEvent extends DateAlarmEvent {
    private static final long serialVersionUID = 1;

    public IpmNewsEvent() {
        this.mRunIfMissed = true;
        Date lastScanDate = ProtectionServiceImpl.getInstance().getLastScanTime();
        if (lastScanDate != null) {
            setEventData(lastScanDate);
        } else {
            setEventData(new Date());
        }
    }

    @Override
    public void onStartEvent() {
        ProtectionServiceImpl.getInstance().restartScan();
    }

    @Override
    public int getJobId() {
        return 12;
    }

    @Override
    public boolean isSelfManaged() {
        return true;
    }
}
