/*
 * Timed event that starts the scanning handler one day after the timestamp stored under key 4 of
 * the duodenary settings.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

import app.core.AppContext;
import app.core.SettingsRegistry;

public class ForceScanEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;
	private static final int MSEC_IN_DAY = 1000 * 60 * 60 * 24;

	public ForceScanEvent() {
		this.mNextDate = getScanDate();
		this.mRunIfMissed = true;
	}

	protected Date getScanDate() {
		long next = (Long) SettingsRegistry.getDuodenarySettings().getValue(4);
		// Adds a day (86,400,000 ms) to the stored timestamp.
		return new Date(next + MSEC_IN_DAY);
	}

	@Override
	public void onStartEvent() {
		// The whole action is to mark the event handler as running.
		AppContext.getEventHandler().setRunning(true);
	}

	public void updateNextTime() {
		// Scheduled scan is timed event and does not fire periodically.
	}

	public int getJobId() {
		return 0;
	}

}
