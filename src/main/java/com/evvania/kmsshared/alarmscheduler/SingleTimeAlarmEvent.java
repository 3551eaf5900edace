package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * One-shot event due a number of minutes after it is created; the storage drops it once it has
 * run.
 */
public abstract class SingleTimeAlarmEvent extends AlarmEvent {

	private static final long serialVersionUID = 1L;

	public void setEventData(int minutes) {
		mNextDate = new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes));
	}

	public void updateNextTime() {
		// a single-time event has no next time
	}
}
