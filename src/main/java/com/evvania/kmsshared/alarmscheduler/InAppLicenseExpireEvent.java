/*
 * On its date it unbinds the license source by binding null to the license controller.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseSource;

public class InAppLicenseExpireEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;

	public InAppLicenseExpireEvent(Date expireDate) {
		mRunIfMissed = true;
		mNextDate = expireDate;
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
