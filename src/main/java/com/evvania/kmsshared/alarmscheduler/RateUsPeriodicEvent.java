package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

import app.core.SettingsRegistry;
import app.core.TrialSettings;

public class RateUsPeriodicEvent extends PeriodicEvent {

	private static final long serialVersionUID = 1L;
	
	public static final int SEC_1 = 1000;

	public RateUsPeriodicEvent() {
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		updateNextTime();
		TrialSettings settings = SettingsRegistry.getTrialSettings();
		settings.setValue(1, true);
		settings.setValue(5, 1);
		settings.saveAll();
	}

	@Override
	public void updateNextTime() {
		long currentTime = System.currentTimeMillis();
		TrialSettings settings = SettingsRegistry.getTrialSettings();
		long prefTime = (Long)settings.getValue(0);
		mNextDate = new Date(prefTime);
		if (mNextDate.getTime() < currentTime) {
			// 15 days from now
			mNextDate.setTime(currentTime + 1296000000L);
			settings.setValue(1, true);
			settings.setValue(5, 1);
			settings.setValue(0, currentTime + 1296000000L);
			settings.saveAll();
		}
	}

	@Override
	public int getJobId() {
		return 5;
	}
}
