package com.evvania.kmsshared.cellmon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import app.core.RecordStore;

public class SMSEvent extends CellPhoneEvent  {

	public static final int EVENT_NEW_SMS_RECIEVED = 0;

	public static final int EVENT_INBOX_CHANGED = 1;

	public static final int EVENT_SENT_CHANGED = 2;

	private static final long serialVersionUID = 1L;

	private long mId;

	public long mRecordId = -1;

	public String mSMSBody;

	private boolean mOutgoingSms;

	public SMSEvent() {

	}

	public SMSEvent(long idINT) {
		mId = idINT;
	}

	public SMSEvent(long idINT, boolean outgoinSms) {
		this(idINT);
		mOutgoingSms = outgoinSms;
	}

	public long getId() {
		return mId;
	}

	public String getSMSBody() {
		return mSMSBody;
	}

	@Override
	public void block(boolean deleteRecord) {
		setHandled();
		mBlocked = true;
		if (mRecordId != -1) {
			ContentResolver resolver = KMSApplication.instance.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(decodeString(cipherBytes[8], cipherSeed & 0x39, cipherBytes[33]).intern(), 1);
			resolver.update(Utils.SMS_URI, values, decodeString(cipherBytes[41], -cipherBytes[12], cipherBytes[13]).intern(), new String [] {String.valueOf(mRecordId), String.valueOf(mDate)});
			if (deleteRecord) {
				if (mId > 0) {
					RecordStore.deleteById(resolver, mId);
				} else {
					resolver.delete(Uri.parse(decodeString(-cipherBytes[50], cipherBytes[2], cipherBytes[41]).intern() + mRecordId), decodeString(-cipherBytes[53], cipherBytes[34], -cipherBytes[5]).intern(), new String [] {mSMSBody});
				}
			} else {
				resolver.delete(Uri.parse(decodeString(-cipherBytes[50], cipherBytes[2], cipherBytes[41]).intern() + mRecordId), null, null);
			}
		}
		Utils.finishSmsBlock();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SMSEvent)) return false;
		if (!super.equals(o)) return false;

		SMSEvent smsEvent = (SMSEvent) o;
		return mSMSBody != null ?
				mSMSBody.equals(smsEvent.mSMSBody) :
				smsEvent.mSMSBody == null && mOutgoingSms == smsEvent.mOutgoingSms;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (mSMSBody != null ? mSMSBody.hashCode() : 0);
		result = 31 * result + (mOutgoingSms ? 1 : 0);
		return result;
	}
	
	private static final byte[] cipherBytes = new byte[]
			{
					(byte) 55, (byte) 59, (byte) 28, (byte) -124, (byte) 13, (byte) -11, (byte) 21, (byte) -60, (byte) 2, (byte) -12, (byte) 10, (byte) -13, (byte) -4, (byte) 3, (byte) -5, (byte) 10, (byte) -5, (byte) -39, (byte) 2, (byte) -31, (byte) 33, (byte) 13, (byte) -10, (byte) -36, (byte) 68, (byte) -3, (byte) 19, (byte) -15, (byte) -40, (byte) 2, (byte) -13, (byte) -4, (byte) 3, (byte) 12, (byte) -1, (byte) 6, (byte) -15, (byte) 9, (byte) 6, (byte) -58, (byte) -11, (byte) 0, (byte) 68, (byte) -6, (byte) 6, (byte) -68, (byte) 52, (byte) 12, (byte) -1, (byte) 8, (byte) -17, (byte) 13, (byte) 1, (byte) -18, (byte) 19, (byte) -11, (byte) 6, (byte) -1, (byte) 5, (byte) -68
			};

	private static int cipherSeed = 223;

	private static String decodeString(final int keySeed, final int offsetSeed, final int lengthSeed) {

		byte[] sourceBytes = cipherBytes;

		int length = 28 - lengthSeed * 2;

		int innerKey = 116 - keySeed;

		int localIndex = offsetSeed + 4;

		int inds = 0;

		byte[] buffer = new byte[length];

		int last = length - 1;

		if (sourceBytes == null) {

			innerKey = localIndex + innerKey;
		}

		while (true) {

			localIndex++;

			buffer[inds] = (byte) innerKey;

			if (inds == last) {

				return new String(buffer, 0);
			}

			byte delta = sourceBytes[localIndex];

			inds++;

			innerKey += delta;
		}

	}
}
