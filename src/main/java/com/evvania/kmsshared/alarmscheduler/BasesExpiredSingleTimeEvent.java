/*
 * One-shot check of the antivirus databases. When they are not current it publishes a BasesExpired
 * event, and when the status differs from the one StatusNotifier holds it stores the new status
 * and refreshes the notifier.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import app.core.AppContext;
import app.core.StatusNotifier;

public class BasesExpiredSingleTimeEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;
	private static final int MINUTES_IN_DAY = 1440;

	public BasesExpiredSingleTimeEvent() {
		mRunIfMissed = true;
		// Falls back to 1440 minutes when the application is not yet initialized.
		int scanInterval = MINUTES_IN_DAY;
		if (KMSApplication.getInstance().isInitialized()) {
			scanInterval = Utils.getDefaultInterval();
		}

		setEventData(scanInterval);
	}

	@Override
	public void onStartEvent() {
		final AntivirusDatabasesStatus currentDatabasesStatus = Utils.getDatabasesStatus();

		if (!currentDatabasesStatus.isActual()) {
			AppContext.getEventBus().publish(AntivirusEventType.BasesExpired.newEvent());
		}

		// Compares by reference, so an equal but separate status object still causes a store and
		// refresh.
		if (currentDatabasesStatus != StatusNotifier.getDatabasesStatus()) {
			StatusNotifier.setDatabasesStatus(currentDatabasesStatus);
			StatusNotifier.refresh();
		}

	}

	@Override
	public int getJobId() {
		return 4;
	}
}
