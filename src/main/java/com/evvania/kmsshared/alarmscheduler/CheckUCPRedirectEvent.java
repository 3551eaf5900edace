/*
 * Periodic event that checks the UCP settings. When they are neither locked nor auto-start and the
 * user is signed in, it shows the ready notification. Otherwise it asks the alarm scheduler to
 * schedule job 19, which is its own id.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.SettingsRegistry;
import app.core.UcpSettingsStore;
import app.core.UcpStatusStorage;

public class CheckUCPRedirectEvent extends PeriodicEvent {
	private static final long serialVersionUID = 1L;

	public CheckUCPRedirectEvent() {
		super();
		
		Date now = new Date();
		long nowMillisecond = now.getTime();
		this.mRunIfMissed = true;
		// Passes the current time in milliseconds as the starting point.
		this.setEventData(true, nowMillisecond, 0);
	}

	public void onStartEvent(){
		UcpSettingsStore mUcpSettings = SettingsRegistry.getUndenarySettings();
    	if (!mUcpSettings.isLocked() && !mUcpSettings.isAutoStart()){
    		if (UcpStatusStorage.checkSignedIn()){
    			UcpStatusStorage.showReadyNotification();
    		}
    	}else{
    		// Schedules its own job id again so that the check is repeated.
    		KMSApplication.alarmScheduler.schedule(19);
    	}
	}
	
	public int getJobId() {
		return 19;
	}
}
