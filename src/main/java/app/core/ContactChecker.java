/*
 * Returns 8 when the event's number resolves to at least one contact ID, and 0 otherwise.
 * CellEventBlocker treats 8 as a pass, like a white-list number match.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;

import java.util.Set;

public class ContactChecker {
	
	/**
	 * Filter: number belongs to a contact
	 */
	public int checkContact( CellPhoneEvent event ) {

		Set<Long> contactIds = ContactUtils.findContactIdsByPhone(KMSApplication.appContext, event.mPhoneNumber);
		
		if (contactIds.size() > 0) {
			return 8;
		}

		return 0;
	}
}
