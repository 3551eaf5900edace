/*
 * Drops every event from CellEventBlocker.recentEvents whose mDate is at least 4000 ms older than
 * the current time. It holds the same set lock that CellEventBlocker takes when adding, and mDate
 * must be in epoch milliseconds for the age check to hold.
 */
package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

import java.util.Iterator;

class RecentEventsCleaner implements Runnable {

	final CellEventBlocker owner;
	
	RecentEventsCleaner(CellEventBlocker owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		synchronized (owner.recentEvents) {
			Iterator<CellPhoneEvent> iterator = owner.recentEvents.iterator();
			long currentSec = System.currentTimeMillis();
			while (iterator.hasNext()) {
				CellPhoneEvent e = iterator.next();
				if (currentSec - e.mDate >= 4 * 1000) {
					iterator.remove();
				}
			}
		}
	}

}
