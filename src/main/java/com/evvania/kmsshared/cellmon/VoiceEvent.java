package com.evvania.kmsshared.cellmon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import app.core.LaunchActivityTask;
import app.core.TransparentActivity;

public class VoiceEvent extends CellPhoneEvent  {

	private static final String LOG_TAG = "VoiceEvent: ";

	public static final int EVENT_RING = 0;
	public static final int EVENT_DISCONNECT = 1;
	public static final int EVENT_IDLE = 2;
	public static final int EVENT_CALLLOG_ADDED = 3;

	private static final long serialVersionUID = 1L;

	public long mId;

	public int mCallLogType;

	public boolean mSaveRingerMode;

	@Override
	public void block(boolean deleteRecord) {

		setHandled();
		mBlocked = true;

		ContentResolver resolver;

		Context context = KMSApplication.instance;

		AudioManager am = (AudioManager)context.getSystemService(decodeString(58, cipherSeed >>>2, (cipherSeed >>>2) + 5));

		// Mute the ring stream while the ringer mode is saved
		if (mSaveRingerMode) {
			am.setStreamMute(AudioManager.STREAM_RING, true);
		}

		if (mEventType == EVENT_CALLLOG_ADDED) {
			if (deleteRecord) {
				resolver = context.getContentResolver();
				resolver.delete(CallLog.Calls.CONTENT_URI, decodeString(56, -cipherBytes[6], -cipherBytes[6]), new String[] {String.valueOf(mId)});
			} else {
				resolver = context.getContentResolver();
				resolver.delete(CallLog.Calls.CONTENT_URI, decodeString(71, -cipherBytes[5], cipherSeed - 2) + Utils.formatNumber(mPhoneNumber) + decodeString(cipherBytes[13] - 1, cipherBytes[13] - 1, (cipherBytes[13] - 1) | 9), null);
			}
		}

		if (mEventType == EVENT_RING) {

			Utils.prepareCallBlock();
			Intent startIntent = new Intent();
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startIntent.setClassName(context.getPackageName(), TransparentActivity.class.getName());
			KMSApplication.instance.startActivity(startIntent);
			new Thread(new LaunchActivityTask(this)).start();
		}

		Utils.finishCallBlock();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof VoiceEvent)) return false;
		return super.equals(o);

	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public void free() {
		if (isBlocked()) {
			Context context = KMSApplication.instance;
			AudioManager am;
			if (mSaveRingerMode) {
				am = (AudioManager)context.getSystemService(decodeString(58, cipherSeed >>>2, (cipherSeed >>>2) + 5));
				am.setStreamMute(AudioManager.STREAM_RING, false);
			}
		}
	}
	
	private static final byte[] cipherBytes = new byte[]
			{
					(byte) 46, (byte) -55, (byte) 112, (byte) -126, (byte) -23, (byte) -8, (byte) -5, (byte) -19, (byte) -29, (byte) 66, (byte) -45, (byte) 6, (byte) -36, (byte) 1, (byte) -21, (byte) -22, (byte) -26, (byte) -11, (byte) 52, (byte) -45, (byte) -18, (byte) -41, (byte) -10, (byte) -10, (byte) -18, (byte) 16, (byte) -65, (byte) 1, (byte) -25, (byte) -22, (byte) 42, (byte) 10
			};

	private static int cipherSeed = 38 >>> 1;

	private static String decodeString(final int keySeed, final int lengthSeed, final int offsetSeed) {

		int localIndex = 21 - offsetSeed;

		int innerKey = keySeed + 39;

		byte[] sourceBytes = cipherBytes;

		int inds = 0;

		int length = lengthSeed + 1;

		byte[] buffer = new byte[length];

		int last = length - 1;

		if (sourceBytes == null) {

			innerKey = last + -localIndex - 16;

			localIndex++;
		}

		while (true) {

			buffer[inds] = (byte) innerKey;

			if (inds == last) {

				return new String(buffer, 0).intern();
			}

			inds++;

			innerKey = innerKey + -sourceBytes[localIndex] - 16;

			localIndex++;
		}

	}
}
