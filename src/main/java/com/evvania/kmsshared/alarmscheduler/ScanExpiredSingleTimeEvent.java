package com.evvania.kmsshared.alarmscheduler;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.Utils;

import app.core.AppContext;

public class ScanExpiredSingleTimeEvent extends SingleTimeAlarmEvent {

	private static final long serialVersionUID = 1L;

	public ScanExpiredSingleTimeEvent() {
		mRunIfMissed = true;
		setEventData(Utils.getScanExpiryTime());
	}

	@Override
	public void onStartEvent() {
		boolean expired = (Utils.getScanExpiryTime() > 0) ? false : true;
		if (expired) {
			AppContext.getEventBus().publish(AntivirusEventType.ScanExpired.newEvent());
		}
	}

	@Override
	public int getJobId() {
		return 16;
	}
}
