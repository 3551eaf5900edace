package app.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.Arrays;

/**
 * An SMS seen by the monitor. eventType 0 is a message handed in by the SMS broadcast, 1 a new
 * inbox row and 2 a sent one; phoneNumber holds the message text, address the sender.
 */
public class SmsEvent extends MonitorEvent {
	public final long id;
	public long rowId;
	public int eventType;
	public String phoneNumber;
	public long timestamp;
	public byte[] payload;

	SmsEvent(Context context, CallFilterEventOrigin origin) {
		this(context, -1, origin);
	}

	SmsEvent(Context context, long id, CallFilterEventOrigin origin) {
		super(context, origin);
		this.id = id;
	}

	@Override
	public void setDropped(boolean dropped) {
		this.dropped = dropped;
	}

	/**
	 * The same sender, text and kind make the same message, whenever it was seen.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SmsEvent)) {
			return false;
		}
		SmsEvent other = (SmsEvent) o;
		return eventType == other.eventType && equal(address, other.address) && equal(phoneNumber, other.phoneNumber)
				&& Arrays.equals(payload, other.payload);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int hash = IntHasher.combine(23, eventType);
		hash = IntHasher.combine(hash, address == null ? 0 : address.hashCode());
		return IntHasher.combine(hash, phoneNumber == null ? 0 : phoneNumber.hashCode());
	}
}
