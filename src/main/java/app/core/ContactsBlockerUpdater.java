/*
 * Runnable that makes one ContactsBlocker update() call each time it is run.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

public class ContactsBlockerUpdater implements Runnable {

	final ContactsBlocker blocker;
	
	public ContactsBlockerUpdater(ContactsBlocker blocker) {
		this.blocker = blocker;
	}
	
	@Override
	public void run() {
		blocker.update();
	}

}
