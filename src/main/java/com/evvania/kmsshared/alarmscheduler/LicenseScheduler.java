/*
 * On its date it resets and reactivates LicenseManager2 under its class lock, then unbinds the
 * license source.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.license.legacy.LicenseException;

import java.util.Date;

import app.core.LicenseManager2;
import app.core.LicenseSource;

public class LicenseScheduler extends AlarmEvent {
	private static final long serialVersionUID = 1;

	public LicenseScheduler() {
		long time = 0;
		synchronized (LicenseManager2.class) {
			try {
				// On a LicenseException, time stays 0, which gives a date at the epoch that the
				// storage treats as past due and clears.
				time = LicenseManager2.getLicenseExpireDate();
			}
			catch (LicenseException ex2) {
				ex2.printStackTrace();
			}
		}
		// Seconds to milliseconds in long arithmetic. Example: 90 becomes 90,000.
		this.mNextDate = new Date(1000 * time);
		this.mRunIfMissed = true;
	}
	
	public void onStartEvent() {
		try {
			synchronized (LicenseManager2.class) {
				LicenseManager2.reset();
				LicenseManager2.activate();
			}
		}
		catch (LicenseException ex) {
			ex.printStackTrace();
		}
		KMSApplication kmsApplication = KMSApplication.getInstance();
		// Runs even when activation threw, because the exception is caught above.
		kmsApplication.getLicenseController().bindSource((LicenseSource) null);
	}

	public void updateNextTime() {
	}

	public int getJobId() {
		return 3;
	}
}
