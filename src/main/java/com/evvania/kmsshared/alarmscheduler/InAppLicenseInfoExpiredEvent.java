/*
 * Keeps LicenseExpireEvent's date, job id 14 and self-managed handling, but replaces the action
 * with Utils.expireLicenseInfo.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.Date;

public class InAppLicenseInfoExpiredEvent extends LicenseExpireEvent {
	
	private static final long serialVersionUID = 1L;

	public InAppLicenseInfoExpiredEvent(Date expireDate) {
		super(expireDate);
	}
	
	@Override
	public void onStartEvent() {
		Utils.expireLicenseInfo(KMSApplication.application);
	}
	

}
