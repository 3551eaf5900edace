package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

/**
 * CellEventBlocker calls this while holding its own lock, in mode 3.
 */
public interface BlockedEventListener {
	/**
	 * Called for an event on which the black and white lists gave no verdict
	 *
	 */
	void onBlocked(CellPhoneEvent event);
	
}
