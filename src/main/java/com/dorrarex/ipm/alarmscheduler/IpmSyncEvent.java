/*
 * Single-time alarm event that starts a protection scan when it fires. Its event data is a delay
 * in whole minutes, derived from a seconds value read from the settings registry.
 */
package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import app.core.ProtectionServiceImpl;
import app.core.SettingsRegistry;

public class IpmSyncEvent extends SingleTimeAlarmEvent {
    private static final long serialVersionUID = 1;

    public IpmSyncEvent() {
        this.mRunIfMissed = true;
        // The interval the message server gave, which ProtectionSettings keeps as the sync time.
        long updateIntervalSec = SettingsRegistry.getSeptenarySettings().getLastSyncTime();
        // Zero or negative stored values fall back to 10800 seconds, which the division below
        // turns into 180 minutes.
        if (updateIntervalSec <= 0) {
            updateIntervalSec = 10800;
        }
        // Integer division drops partial minutes, e.g. 150 seconds becomes 2.
        setEventData((int) (updateIntervalSec / 60));
    }

    @Override
    public void onStartEvent() {
        ProtectionServiceImpl.getInstance().startScan();
    }

    @Override
    public int getJobId() {
        return 11;
    }

    @Override
    public boolean isSelfManaged() {
        return true;
    }
}
