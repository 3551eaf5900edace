package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import app.core.ConfigEntries;
import app.core.SettingsRegistry;
import app.core.ThreadCreationListener;

public class ScannerPeriodicEvent extends PeriodicEvent implements ThreadCreationListener {
	
	private static final long serialVersionUID = 1L;
	
	public ScannerPeriodicEvent() {
		ConfigEntries settings = SettingsRegistry.getPrimarySettings();
		int mode = (Integer)settings.getValue(3);
		long time = (Long)settings.getValue(4);
		int day = (Integer)settings.getValue(5);
		mRunIfMissed = true;
		setEventData(mode == 1, time, day);

	}

	@Override
	public void onStartEvent() {
		KMSApplication app = (KMSApplication)KMSApplication.instance;
		app.startScan(this, false);
	}

	@Override
	public int getJobId() {
		return 0;
	}

	@Override
	public void onThreadCreated(Thread t) {
		if (t != null) {
			if (t.isAlive()) {
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
