/*
 * Periodic event that runs the license checker. updateNextTime picks the next run from three
 * rules: the recheck delay while a license is active, an hourly refresh during a two-day UCP
 * window, or otherwise a daily time of day read from the senary settings.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import app.core.AppContext;
import app.core.LicenseUtils;
import app.core.SettingsRegistry;
import app.core.UcpSettingsStore;

public class LicenseRefreshEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;
	private static final byte[] encodedBytes = new byte[]{91, 86, -66, 19, 0, -1};
	private static int stringKey = 144;
	/**
	 * 172,800,000 ms is 48 hours past the UCP delay timestamp.
	 */
	private static final int UCP_REFRESH_MAX_TIME = 172800000; //UCP refresh time after event for 2 days
	
	public LicenseRefreshEvent() {
		this.mRunIfMissed = true;
		this.updateNextTime();
	}

	public void onStartEvent() {
		AppContext.getLicenseChecker().check();
	}

	@Override
	public void updateNextTime() {
		Calendar now = Calendar.getInstance();
		Calendar refreshTime = (Calendar) now.clone();
		Calendar refreshTimeUcp = (Calendar) now.clone();
		
		// Each rule works on its own clone of now, so neither changes the other or now. The UCP
		// rule may also reset and save the UCP settings.
		boolean updateTimeForBby = updateCalendarForBbyFrequentChecks(now, refreshTime);
		boolean updateTimeForUcp = updateCalendarForUcpRefreshPeriod(now, refreshTimeUcp);
		
		// When both rules apply the earlier time is used. When only the active-license rule
		// applies, refreshTime already holds its result.
		if (updateTimeForBby || updateTimeForUcp) {
			if (updateTimeForBby && updateTimeForUcp) {
				// Ties go to the UCP time. Example: a recheck in 30 minutes against a UCP refresh
				// in 1 hour keeps the 30-minute time.
				if (!refreshTime.before(refreshTimeUcp)) {
					refreshTime = refreshTimeUcp;
				}
			} else if (updateTimeForUcp) {
				refreshTime = refreshTimeUcp;
			} 
		} else {
			// The stored value is treated as milliseconds, and only its hour and minute in the
			// zone below are used.
			long refreshTimeMinutes = ((Long) SettingsRegistry.getSenarySettings().getValue(1));
			TimeZone timeZone = TimeZone.getTimeZone(decode(encodedBytes[4], encodedBytes[4], encodedBytes[4]).intern());
			Calendar intervalCalendar = new GregorianCalendar(timeZone);
			intervalCalendar.setTimeInMillis(refreshTimeMinutes);
			
			int refreshTimeHour = intervalCalendar.get(Calendar.HOUR_OF_DAY);
			int refreshTimeMinute = intervalCalendar.get(Calendar.MINUTE);
			// The hour and minute are set on a calendar in the default time zone; milliseconds are
			// left as in now.
			refreshTime.set(Calendar.HOUR_OF_DAY, refreshTimeHour);
			refreshTime.set(Calendar.MINUTE, refreshTimeMinute);
			refreshTime.set(Calendar.SECOND, 0);
			// Update time if now is later then refresh time - move to the next day
			if (!refreshTime.after(now)) {
				refreshTime.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		mNextDate = refreshTime.getTime();
	}

	@Override
	public int getJobId() {
		return 7;
	}

	/**
	 * Applies only while UCP is muted and a positive delay is stored. Inside the window it
	 * schedules one hour after the cached first-run time, or one hour from now if that is not
	 * later than now. After the window it resets the settings and returns false.
	 */
	private boolean updateCalendarForUcpRefreshPeriod(Calendar now, Calendar refreshTime) {
		UcpSettingsStore ucpSettings = SettingsRegistry.getUndenarySettings();
		boolean updateTime = false;
		if (ucpSettings.isMuted()) {
			long delayTime = ucpSettings.getDelay();
			if (delayTime > 0) {
				// UCP refresh period has not passed yet
				if (now.getTimeInMillis() < (delayTime + UCP_REFRESH_MAX_TIME)) {
					updateTime = true;
					long cachedTime = SettingsRegistry.getSenarySettings().getFirstRunTime();
					// Assure that the UCP will be refreshed at least once per hour
					if (cachedTime <= 0) {
						// With no cached time, this falls back to now, which gives now plus one
						// hour.
						cachedTime = now.getTimeInMillis();
					} 
					refreshTime.setTime(new Date(cachedTime));
					refreshTime.add(Calendar.HOUR_OF_DAY, 1);
					// If from cached time now is earlier then add 1 hour from now
					if (!(refreshTime.after(now))) {
						refreshTime.setTime(now.getTime());
						refreshTime.add(Calendar.HOUR_OF_DAY, 1);
					}
				} else {					
					ucpSettings.reset();
					ucpSettings.saveAll();
				}
			}
		}
		return updateTime;
	}
		
		
	private boolean updateCalendarForBbyFrequentChecks(Calendar now, Calendar refreshTime) {
		boolean updateTime = false;
		if (LicenseUtils.hasActiveLicense()) {
			long recheckDelay = LicenseUtils.getRecheckDelay();
			// Next check is now plus the recheck delay.
			refreshTime.setTimeInMillis(now.getTimeInMillis() + recheckDelay);
			updateTime = true;
		}
		return updateTime;
	}

	@Override
	public boolean isPeriodic() {
		return true;
	}
	
	// Decodes a string stored in encodedBytes
	static private String decode(int s1, int s2, int s3) {
        int finalPosition = 3 - (s1 * 4);
        int position = 0;
        int key = 71 + (s3 * 3);
        byte[] bytes = encodedBytes;
        int offset = 4 - (s2 * 2);
        byte[] result = new byte[finalPosition];
        int limit = finalPosition - 1;
        if (bytes == null) {
            key = key - offset++ + 6;
        }
        while (true) {
            result[position] = (byte) key;
            if (position == limit) {
                return new String(result, 0);
            }
            position++;
            byte b = bytes[offset];
            offset++;
            key = key - b + 6;
        }
    }
}
