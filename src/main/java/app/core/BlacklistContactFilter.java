/*
 * Rejects a contact when the blocker's rule checker reports its display name as blacklisted, and
 * records that rejection. Every other contact passes, with verify returning true.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public class BlacklistContactFilter extends CommandHandler {

	final ContactsBlocker blocker;
	final List blockedNumbers;
	final List blockedFlags; 
	
	public BlacklistContactFilter(ContactsBlocker blocker, List blockedNumbers, List blockedFlags) {
		this.blocker = blocker;
		this.blockedNumbers = blockedNumbers;
		this.blockedFlags = blockedFlags;
	}
	
	@Override
	public boolean verify( String phoneNumber, String displayName ) {

		/* blacklisted entries are recorded and rejected */
		if (ContactsBlocker.getRuleChecker(blocker).isBlacklisted(displayName)) {
			// Number and flag are appended as a pair, so index i of blockedNumbers and index i of
			// blockedFlags describe the same rejected contact.
			blockedNumbers.add(phoneNumber);
			blockedFlags.add(Boolean.valueOf(true));
			return false;
		} else {
			return true;
		}
	}
}
