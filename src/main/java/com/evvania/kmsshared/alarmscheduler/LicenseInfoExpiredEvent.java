/*
 * One-shot event that publishes the InformationExpired license event on the given date.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.licensing.LicenseEventType;

import java.util.Date;

import app.core.AppContext;

public class LicenseInfoExpiredEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public LicenseInfoExpiredEvent(Date expireDate) {
		mNextDate = expireDate;
		mRunIfMissed = true;
	}

	@Override
	public void onStartEvent() {
		AppContext.getEventBus().publish(LicenseEventType.InformationExpired.newEvent());
	}

	public int getJobId() {
		return 17;
	}

}
