package com.evvania.kmsshared.alarmscheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class PeriodicEvent extends AlarmEvent {

	private static final long serialVersionUID = 1L;
	
	private long mTime;
	private int mDay;
	private boolean mModeDaily;

	public void setEventData(boolean modeDaily, long time, int day) {
		mTime = time;
		mDay = day;
		mModeDaily = modeDaily;
		updateNextTime();
	}

	@Override
	public void updateNextTime() {
		int dayIncrement = mModeDaily ? 1 : 7;
		Date curDate = new Date();
		Calendar curCal = new GregorianCalendar();
		curCal.setTime(curDate);
		// Hour and minute are taken from the stored time in a fixed time zone
		Calendar tmpCal = new GregorianCalendar(TimeZone.getTimeZone(decodeString(cipherBytes[4], cipherBytes[4], cipherBytes[4]).intern()));
		tmpCal.setTimeInMillis(mTime);
		if (!mModeDaily) {
			curCal.set(Calendar.DAY_OF_WEEK, mDay);
		}
		int modelHour = tmpCal.get(Calendar.HOUR_OF_DAY);
		int modelMinute = tmpCal.get(Calendar.MINUTE);
		curCal.set(Calendar.HOUR_OF_DAY, modelHour);
		curCal.set(Calendar.MINUTE, modelMinute);
		curCal.set(Calendar.SECOND, 0);
		Date tmpDate = curCal.getTime();
		if (!tmpDate.after(curDate)) {
			curCal.add(Calendar.DAY_OF_YEAR, dayIncrement);
			tmpDate = curCal.getTime();
		}
		mNextDate = tmpDate;
	}

	@Override
	public boolean isPeriodic() {
		return true;
	}

	private static final byte[] cipherBytes = new byte[]
			{
					(byte) 71, (byte) 75, (byte) -103, (byte) -43, (byte) 0, (byte) 1
			};

	private static int cipherSeed = 53;

	private static String decodeString(final int lengthSeed, final int offsetSeed, final int keySeed) {

		int localIndex = 4 - offsetSeed * 3;

		int length = 3 - lengthSeed * 4;

		int inds = 0;

		int innerKey = 71 - keySeed * 2;

		byte[] sourceBytes = cipherBytes;

		byte[] buffer = new byte[length];

		int last = length - 1;

		if (sourceBytes == null) {

			localIndex++;

			innerKey = innerKey + last + 6;
		}

		while (true) {

			buffer[inds] = (byte) innerKey;

			if (inds++ == last) {

				return new String(buffer, 0);
			}

			byte delta = sourceBytes[localIndex];

			localIndex++;

			innerKey = innerKey + delta + 6;
		}

	}
}
