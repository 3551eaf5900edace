/*
 * On its expire date it unbinds the license source by binding null to the license controller.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseSource;

public class LicenseExpireEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;

	public LicenseExpireEvent(Date expireDate) {
		mNextDate = expireDate;
		mRunIfMissed = true;
	}
	
	@Override
	public void onStartEvent() {
		KMSApplication kmsApplication = (KMSApplication) KMSApplication.application;
		kmsApplication.getLicenseController().bindSource((LicenseSource) null);
	}

	public void updateNextTime() {
		// Nothing to do
	}

	public int getJobId() {
		return 14;
	}
	
	@Override
	public boolean isSelfManaged() {
		return true;
	}

}
