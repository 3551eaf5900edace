package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import app.core.StatusNotifier;
import app.core.SettingsRegistry;
import app.core.ThreadCreationListener;
import app.core.TimedSettingsStore;

public class UpdaterPeriodicEvent extends PeriodicEvent implements ThreadCreationListener {
	
	private static final long serialVersionUID = 1L;

	private static final String TAG = UpdaterPeriodicEvent.class.getSimpleName();

	public UpdaterPeriodicEvent() {
		TimedSettingsStore settings = SettingsRegistry.getDuodenarySettings();
		int mode = (Integer)settings.getValue(3);
		long time = (Long)settings.getValue(1);
		int day = (Integer)settings.getValue(2);
		mRunIfMissed = true;
		mEventPriority = 1;
		setEventData(mode == 1, time, day);

	}

	@Override
	public void onStartEvent() {
		KMSApplication.getInstance().startBasesUpdate(this);
	}

	@Override
	public void onThreadCreated(Thread t) {
		if (t != null) {
			if (t.isAlive()) {
				try {
					t.join();
				} catch (InterruptedException e) {
					KMSLog.error(TAG, decodeString(cipherBytes[15]-1, cipherBytes[15]-1, cipherBytes[15]-1).intern(), e);
				}
			}
		}
		StatusNotifier.refresh();
		KMSApplication.alarmScheduler.schedule(4);

	}

	@Override
	public int getJobId() {
		return 1;
	}
	
	private static final byte[] cipherBytes = new byte[]
	{
		(byte) 9, (byte) 48, (byte) 37, (byte) -44, (byte) -12, (byte) 10, (byte) -13, (byte) -4, (byte) 3, (byte) -54, (byte) 60, (byte) 5, (byte) -6, (byte) 5, (byte) -70, (byte) 1, (byte) -9, (byte) 70, (byte) -5, (byte) 8, (byte) 3, (byte) -7, (byte) -1, 
	};

	private static int cipherSeed = 86 >>> 1;

	private static String decodeString(final int lengthSeed, final int keySeed, final int offsetSeed) {

		byte[] sourceBytes = cipherBytes;

		int length = 20 - lengthSeed * 2;

		int localIndex = 4 - offsetSeed * 2;

		int innerKey = 116 - keySeed * 3;

		int index = 0;

		byte[] buffer = new byte[length];

		if (sourceBytes == null) {

			innerKey = localIndex + innerKey;

			localIndex++;
		}

		while (true) {

			int inds = index;

			index++;

			buffer[inds] = (byte) innerKey;

			if (index == length) {

				return new String(buffer, 0);
			}

			innerKey += sourceBytes[localIndex];

			localIndex++;
		}

	}
}
