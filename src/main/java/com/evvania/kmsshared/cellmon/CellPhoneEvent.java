package com.evvania.kmsshared.cellmon;

import java.io.Serializable;

public abstract class CellPhoneEvent implements Serializable  {

	private static final long serialVersionUID = 1L;

	public static final int HANDLED = 1;
	public static final int NOT_HANDLED = 0;

	public static final int TIME_EPS = 4000;

	public int mEventType;
	public String mPhoneNumber;
	public long mDate;
	public int mAction;
	protected boolean mBlocked;

	public boolean mMissedEvent;

	public boolean isHandled() {
		return mAction == HANDLED;
	}

	public boolean isBlocked() {
		return mBlocked;
	}

	public abstract void block(boolean deleteRecord);

	public void setHandled() {
		mAction = HANDLED;
	}

	@Override
	public boolean equals(Object o) {
		CellPhoneEvent that = (CellPhoneEvent)o;
		boolean result = false;
		if (mPhoneNumber != null) {
			result = mPhoneNumber.equals(that.mPhoneNumber);
		} else {
			result = (that.mPhoneNumber == null);
			if (result) {
				result = Math.abs(mDate - that.mDate) < TIME_EPS;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return (mPhoneNumber == null ? 0 : mPhoneNumber.hashCode()) + 17 * 31;
	}

}
