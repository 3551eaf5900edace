package com.evvania.kmsshared.alarmscheduler;

import app.core.AppContext;
import app.core.SettingsRegistry;

public class PPSingleTimeEvent extends SingleTimeAlarmEvent {

	private static final long serialVersionUID = 1L;

	public PPSingleTimeEvent() {
		setEventData((int)SettingsRegistry.getQuinarySettings().getSnoozeMillis());
	}

	@Override
	public void onStartEvent() {
		AppContext.getProfileStore().hideMessage(true, null, null);
	}

	@Override
	public int getJobId() {
		return 2;
	}
}
