/*
 * verify rejects a contact whose display name the blocker's rule checker reports as blacklisted,
 * and notifyStatus records each number reported as not whitelisted. Both methods append to
 * blockedNumbers and blockedFlags in pairs, so equal indexes describe one number: true marks a
 * blacklist rejection, and null or false comes from notifyStatus.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public class ContactsFilter extends CommandHandler {

	final ContactsBlocker blocker;
	final List blockedNumbers;
	final List blockedFlags; 
	
	public ContactsFilter(ContactsBlocker blocker, List blockedNumbers, List blockedFlags) {
		this.blocker = blocker;
		this.blockedNumbers = blockedNumbers;
		this.blockedFlags = blockedFlags;
	}
	
	@Override
	public boolean verify( String phoneNumber, String displayName ) {

		/* blacklisted entries are recorded and rejected */
		if (ContactsBlocker.getRuleChecker(blocker).isBlacklisted(displayName)) {
			blockedNumbers.add(phoneNumber);
			blockedFlags.add(Boolean.valueOf(true));
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void notifyStatus( String phoneNumber, boolean whitelisted ) {
		// A whitelisted number leaves both lists untouched.
		if (!(whitelisted)) {
			
			blockedNumbers.add(phoneNumber);

			// null when the number was found by the lookup, false otherwise
			if (ContactsBlocker.getNumberFinder(blocker).hasNumber(ContactsBlocker.getNumberSource(blocker), phoneNumber)) {
				blockedFlags.add(null);
			} else {
				blockedFlags.add(Boolean.valueOf(false));
			}
		}
	}
	
}
