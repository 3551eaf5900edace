package app.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * Base event. Handlers decide dropped through setDropped.
 */
public abstract class MonitorEvent {
	private CallFilterEventOrigin origin;

	protected final Context appContext;

	public String address;
	public boolean blocked;

	MonitorEvent(Context context, CallFilterEventOrigin origin) {
		this.appContext = context;
		this.origin = origin;
	}

	public abstract void setDropped(boolean dropped);

	protected boolean dropped;
	public int handledFlag;

	public void markHandled() {
		handledFlag = 1;
	}

	/**
	 * Only a value of exactly 1 counts as handled.
	 */
	public boolean isHandled() {
		return handledFlag == 1;
	}

	public CallFilterEventOrigin getOrigin() {
		return origin;
	}

	public boolean getDropped() {
		return dropped;
	}
}
