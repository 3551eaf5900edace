/*
 * Returns flag 8 when at least one contact id is found for the event's address, and 0 otherwise.
 */
package app.core;

import android.content.Context;

class ContactFilter {

	protected Context context;

	public ContactFilter(Context ctx) {
		context = ctx;
	}

	public int matchContacts(MonitorEvent evt) {
		int ccount = ContactUtils.findContactIdsByPhone(context, evt.address).size();

		if (ccount > 0) {
			return 8;
		}

		return 0;
	}
}
