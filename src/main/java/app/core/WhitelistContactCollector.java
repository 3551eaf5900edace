/*
 * verify appends every number to collectedNumbers with a paired flag in collectedFlags, and
 * returns false for every contact. The flag is null when the blocker's number finder finds the
 * number in its number source, and false otherwise.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public class WhitelistContactCollector extends CommandHandler {

	final ContactsBlocker blocker;
	final List collectedNumbers;
	final List collectedFlags;
	
	public WhitelistContactCollector(ContactsBlocker blocker, List collectedNumbers, List collectedFlags) {
		this.blocker = blocker;
		this.collectedNumbers = collectedNumbers;
		this.collectedFlags = collectedFlags;
	}
	
	@Override
	public boolean verify( String phoneNumber, String displayName ) {

		collectedNumbers.add(phoneNumber);
		
		// null when the number was found by the lookup, false otherwise
		if (ContactsBlocker.getNumberFinder(blocker).hasNumber(ContactsBlocker.getNumberSource(blocker), phoneNumber)) {
			collectedFlags.add(null);
		} else {
			collectedFlags.add(Boolean.valueOf(false));
		}

		return false;
	}
}
