/*
 * Base type for a scheduled event: a subclass supplies its next fire time in mNextDate, its action
 * in onStartEvent, a way to step the time in updateNextTime and a job id. AlarmEventsStorage reads
 * isPeriodic and isSelfManaged to decide whether a past-due event is stepped forward, kept or
 * dropped.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.io.Serializable;
import java.util.Date;

public abstract class AlarmEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final transient int LOW_PRIORITY = 0;
	public static final transient int HIGH_PRIORITY = 1;

	protected boolean mRunning;
	public Date mNextDate;
	public boolean mRunIfMissed;
	protected int mEventPriority;

	public abstract void updateNextTime();

	public abstract void onStartEvent();

	public Date getNextUTCDate() {
		return mNextDate;
	}

	public boolean runIfMissed() {
		return mRunIfMissed;
	}

	public int getPriority() {
		return mEventPriority;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public boolean isPeriodic() {
		return false;
	}

	public boolean isSelfManaged() {
		return false;
	}

	public abstract int getJobId();
}
