package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

/**
 * One-shot event at a fixed date; the storage drops it once the date has passed.
 */
public abstract class DateAlarmEvent extends AlarmEvent {
	
	private static final long serialVersionUID = 1L;

	public void setEventData(Date nextEventTime) {
		mNextDate = nextEventTime;
	}

	public void updateNextTime() {
		// It is date event and there is no next time
	}

}
