/*
 * Periodic event that requests activation from the current license source every 3 hours.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.core.ActivationService;

public class InAppLicenseRefreshEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;
	private static final int REQUEST_INTERVAL_HOURS = 3;

	public InAppLicenseRefreshEvent() {
		mRunIfMissed = true;
		// Starts at the construction time and steps once, so the first fire comes 3 hours later.
		mNextDate = new GregorianCalendar().getTime();
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		KMSApplication kmsApplication = KMSApplication.getInstance();
		// The controller's item must be an ActivationService, or this cast throws
		// ClassCastException.
		ActivationService licenseSource = (ActivationService) kmsApplication.getLicenseController().getItem();
		licenseSource.requestActivation(kmsApplication);
	}
	
	@Override
	public void updateNextTime() {
		Calendar nextEventTime = new GregorianCalendar();
		nextEventTime.setTime(mNextDate);
		nextEventTime.add(Calendar.HOUR_OF_DAY, REQUEST_INTERVAL_HOURS);
		mNextDate = nextEventTime.getTime();
	}

	public int getJobId() {
		return 15;
	}
	
	@Override
	public boolean isPeriodic() {
		return true;
	}

}
