/*
 * On its date it submits the current license state to the protection service.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.LicenseState2;
import app.core.ProtectionServiceImpl;

public class LicenseGraceEvent extends AlarmEvent {

	public LicenseGraceEvent(Date expireDate) {
		mNextDate = expireDate;
		mRunIfMissed = true;
	}
	
	@Override
	public void onStartEvent() {
		LicenseState2 state = KMSApplication.getInstance().getLicenseController().getItem().getState();		
		ProtectionServiceImpl.getInstance().submitRequest(state);
	}

	/**
	 * A no-op, and the event is neither periodic nor self-managed, so the storage clears it once
	 * its date passes.
	 */
	public void updateNextTime() {
		// Nothing to do
	}

	public int getJobId() {
		return 24;
	}

}
