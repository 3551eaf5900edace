/*
 * Schedules a repeating alarm whose period depends on how long ago the last sync was, and turns
 * protection off once that gap is too long. updateNextTime runs from the constructor and from the
 * alarm framework. It asks getCurrentInterval for 1 hour, 24 hours or the over marker, then moves
 * the stored next date forward by that many hours, but never to a time before now. The result is
 * saved through the install-time setting, so that setting also holds the next run time.
 */
package com.dorrarex.bby;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Calendar;
import java.util.Date;

import app.core.EventRunnable;
import app.core.PurchaseSettings;
import app.core.ProtectionState;
import app.core.SettingsRegistry;
import app.core.TimeUtils;

public class BbyGrace2Event
    extends AlarmEvent {

	/**
	 * 720 hours; a sync gap of this many hours or more ends the schedule.
	 */
	private static final int GRACE2_DURATION_IN_HOURS = 24 * 30;

	private static final int GRACE2_IS_OVER = -1;
	private static final int H1 = 1;
	private static final int H24 = 24;

	private static final long serialVersionUID = 1L;

	public BbyGrace2Event() {
		mRunIfMissed = true;
		updateNextTime();

	}

	@Override
	public void onStartEvent() {
		new Thread(new EventRunnable(this)).start();
	}

	@Override
	public void updateNextTime() {
		Calendar calendar = Calendar.getInstance();

		int currentIntervalByLefthours = getCurrentInterval(calendar);

		if (currentIntervalByLefthours == GRACE2_IS_OVER) {
			ProtectionState.setEnabled(false);
			mNextDate = null;
		} else {
			// With no next date yet, the stored install time is the base, and a non-positive
			// install time falls back to now.
			if (null == mNextDate) {
				// get install time in ms

				long installTimeMs = SettingsRegistry.getSenarySettings().getInstallTime();

				if (installTimeMs > 0) {
					mNextDate = new Date(installTimeMs);
				} else {
					// or put current time
					mNextDate = new Date();
				}

			}

			Calendar activationCal = (Calendar) calendar.clone();
			activationCal.setTime(mNextDate);
			activationCal.add(Calendar.HOUR_OF_DAY, currentIntervalByLefthours);

			// Example: base 10:00, interval 1 hour, now 12:30 gives 11:00, which is before now, so
			// the alarm is set to now instead.
			if (activationCal.before(calendar)) {
				mNextDate = calendar.getTime();
			} else {
				mNextDate = activationCal.getTime();
			}

		}
		PurchaseSettings senarySettings = SettingsRegistry.getSenarySettings();
		senarySettings.setInstallTime(mNextDate);
		senarySettings.saveAll();
	}

	@Override
	public int getJobId() {
		return 20;
	}

	private static int getCurrentInterval(final Calendar calendar) {
		long lastSyncTimeMs = SettingsRegistry.getSenarySettings().getLastSyncTime();
		// A sync time of Long.MIN_VALUE ends the schedule at once.
		if (Long.MIN_VALUE == lastSyncTimeMs) {
			return GRACE2_IS_OVER;
		}

		Calendar productCalendar = (Calendar) calendar.clone();
		productCalendar.setTimeInMillis(lastSyncTimeMs);

		int hoursSinceLastCheckout = TimeUtils.hoursBetween(calendar, productCalendar);

		int currentInterval;
		// Up to and including 24 hours gives hourly runs, 25 to 719 hours gives daily runs, and
		// 720 or more returns the over marker; for example, 30 hours yields 24.
		if (hoursSinceLastCheckout <= H24) {
			currentInterval = H1;
		} else {

			if ((hoursSinceLastCheckout > H24) && (hoursSinceLastCheckout < GRACE2_DURATION_IN_HOURS)) {
				currentInterval = H24;
			} else {
				currentInterval = GRACE2_IS_OVER;
			}
		}

		return currentInterval;
	}

}
