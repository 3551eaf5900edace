/*
 * Keeps a list of protected contacts and a separate set of loose phone numbers, stored as one
 * serialized object in the app's private directory. Each contact is held by id, with its name and
 * phone set. getInstance loads the stored object once. Each adding, removing, replacing or
 * id-updating method saves with toFile and publishes a ContactsChanged event carrying the combined
 * item count. Contacts sit in a TreeSet ordered by name, and removeContact's positions and
 * syncContacts' rebuild both rely on that order.
 */
package com.evvania.privacyprotection;

import android.content.Context;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import app.core.ContactUtils;
import app.core.SerializedFiles;
import app.core.AppContext;
import app.core.PhoneUtil;
import app.core.StringChecks;

public class PPItemsStorage
    implements Serializable {
	private static final transient String FILE_NAME = "ppitems.dat"; //$NON-NLS-1$
	private static final long serialVersionUID = 2L;

	private static PPItemsStorage _instance = null;

	/**
	 * A missing or unreadable file gives null from readObject, and that case yields an empty
	 * storage rather than failing.
	 */
	private static PPItemsStorage load() {
		File dataDir = KMSApplication.sAppContext.getDir("",
				Context.MODE_PRIVATE);
        PPItemsStorage ppItems = (PPItemsStorage) SerializedFiles.readObject(new File(dataDir, decodeText(encodedBytes[14], encodedBytes[14] | 9, encodedBytes[14] | 9)));

		if (ppItems == null) {
			ppItems = new PPItemsStorage();
		}

		return ppItems;
	}

	/**
	 * Writes the whole object to the same file that load reads. A failed write is only logged, and
	 * the in-memory state stays as it is.
	 */
	public synchronized void toFile() {
		File dataDir = KMSApplication.sAppContext.getDir("", Context.MODE_PRIVATE);
		if (!SerializedFiles.writeObject(new File(dataDir, decodeText(encodedBytes[14], encodedBytes[14] | 9, encodedBytes[14] | 9)), this)) {
			Log.e(decodeText(37, decodeKey + 5, encodedBytes[25]), decodeText(encodedBytes[2] - 1, -encodedBytes[25], (-encodedBytes[25]) & 9) + getClass().getName() + decodeText(decodeKey << 2, encodedBytes[23], encodedBytes[23] >>> 2));
		}
	}

	/**
	 * Synchronized, so concurrent first callers share one loaded instance.
	 */
	public static synchronized PPItemsStorage getInstance() {
		if (_instance == null) {
			_instance = load();
		}
		return _instance;
	}

	private PPItemsStorage() {
		mContacts = new TreeSet<ContactEntry>();
		mPhones = new HashSet<String>();
	}


	/**
	 * Ordered and deduplicated by ContactEntry.compareTo, which compares names only. An entry
	 * whose name equals one already present is treated as the same element and is not added.
	 */
	private TreeSet<ContactEntry> mContacts;
	private HashSet<String> mPhones;

	public Vector<Long> getContactsIds() {
		Vector<Long> contacts = new Vector<Long>();
		for (ContactEntry pp : mContacts) {
			contacts.add(pp.mContactID);
		}
		return contacts;
	}

	public boolean isEmpty() {
		return mContacts.isEmpty() && mPhones.isEmpty();
	}

	public int phonesInStorage() {
		return mPhones.size();
	}

	public int contactsInStorage() {
		return mContacts.size();
	}

	public int itemsInStorage() {
		return phonesInStorage() + contactsInStorage();
	}

	/**
	 * Returns a shallow copy of the matching contact's phones, so changes to it leave the stored
	 * set untouched. Returns null when no contact has this id.
	 */
	public Set<String> getContactPhones(long contactId) {
		Set<String> result = null;
		for (ContactEntry pp : mContacts) {
			if (contactId == pp.mContactID) {
				result = (Set<String>) pp.mContactPhones.clone();
				break;
			}
		}
		return result;
	}

	/**
	 * Keys are contact names and values are the phones joined by a separator from decodeText. A
	 * contact with no phones maps to an empty string. The buffer is reused and cleared for each
	 * entry.
	 */
	public Map<String, String> getContactNamesAndPhones() {
		Map<String, String> result = new HashMap<String, String>();
		StringBuffer b = new StringBuffer();
		for (ContactEntry pp : mContacts) {
			b.delete(0, b.length());
			Iterator<String> i = pp.mContactPhones.iterator();
			if (i.hasNext()) {
				b.append(i.next());
				while (i.hasNext()) {
					b.append(decodeText(decodeKey | 0x21, decodeKey + 4, encodedBytes[14]));
					b.append(i.next());
				}
			}
			result.put(pp.mName, b.toString());
		}
		return result;
	}

	/**
	 * The Long argument is unboxed for the == test, so ids compare by value, and a null id throws.
	 * The result always has two elements: name, then the phones concatenated with no separator.
	 * Both are null when the id is absent.
	 */
	public Vector<String> getContactNameAndPhonesForId(Long id) {
		String name = null;
		String value = null;
		for (ContactEntry pp : mContacts) {
			if (pp.mContactID == id) {
				name = pp.mName;
				StringBuffer b = new StringBuffer();
				for (String phone : pp.mContactPhones) {
					b.append(phone);
				}
				value = b.toString();
				break;
			}
		}
		Vector <String> result = new Vector<String>();
		result.add(name);
		result.add(value);
		return result;
	}

	public Set<String> getPhones() {
		return (Set<String>) mPhones.clone();
	}

	/**
	 * Replace old contacts IDs with new ones
	 */
	public void updateContacts(Vector<Long> newIds, Vector<Long> oldIds) {
		for (int i = 0; i < newIds.size(); ++i) {
			updateContact(oldIds.elementAt(i), newIds.elementAt(i));
		}
	}

	/**
	 * Nothing changes unless oldPhone is present. If newPhone is already stored, the set ends up
	 * one entry smaller.
	 */
	public void updatePhone(String oldPhone, String newPhone) {
		if (mPhones.remove(oldPhone)) {
			mPhones.add(newPhone);
			toFile();
			fireContactsChangedEvent();
		}
	}

	/**
	 * Ids already listed are skipped. The numbers returned by ContactUtils are cast to HashSet, so
	 * any other Set type throws ClassCastException.
	 */
	public void addContact(long contactId) {
		if (!contactInList(contactId)) {
			final Context context = KMSApplication.sAppContext;
			String name = ContactUtils.getContactName(context, contactId);
			Set<String> contactNumbers = ContactUtils.getContactValues(context, contactId);
			mContacts.add(new ContactEntry(contactId, name, (HashSet<String>) contactNumbers));
			toFile();
			fireContactsChangedEvent();
		}
	}

	/**
	 * The count published here equals itemsInStorage.
	 */
	private void fireContactsChangedEvent() {
		int numItems = mContacts.size() + mPhones.size();
		AppContext.getEventBus().publish(PrivacyProtectionEventType.ContactsChanged.newEvent(numItems));
	}

	public void removePhone(String phoneNumber) {
		 if (mPhones.remove(phoneNumber)) {
			 toFile();
			 fireContactsChangedEvent();
		 }
	}

	public void removeAll() {
		mContacts.clear();
		mPhones.clear();
		toFile();
		fireContactsChangedEvent();
	}

	/**
	 * The position counts entries in name order, matching the TreeSet's iteration. An out-of-range
	 * position throws before anything is saved.
	 */
	public void removeContact(int position) {
		Object[] array = mContacts.toArray();
		mContacts.remove(array[position]);
		toFile();
		fireContactsChangedEvent();
	}

	public boolean contactInList(long id) {
		boolean inList = false;
		for (ContactEntry pp : mContacts) {
			if (id == pp.mContactID) {
				inList = true;
				break;
			}
		}
		return inList;
	}

	/**
	 * Both sides are normalized before comparing, so differently formatted forms of one number
	 * match. addPhone and removePhone, by contrast, use exact string equality.
	 */
	public boolean containsNumber(String phoneNumber) {
		boolean exists = false;
		String number = PhoneUtil.normalizeNumber(phoneNumber);
		for (String phone : mPhones) {
			String cleanedPhone = PhoneUtil.normalizeNumber(phone);
			if (number.equals(cleanedPhone)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	public void addPhone(String phoneNumber) {
		if (!mPhones.contains(phoneNumber)) {
			mPhones.add(phoneNumber);
			toFile();
			fireContactsChangedEvent();
		}
	}

	/**
	 * Refreshes each entry's name and phones from the contacts provider. An entry is dropped only
	 * when it ends with no phones and a blank name. Unlike the other mutators, this method neither
	 * saves nor fires an event.
	 */
	public void syncContacts() {
		final Context context = KMSApplication.sAppContext;
		Iterator<ContactEntry> i = mContacts.iterator();
		while (i.hasNext()) {
			ContactEntry pp = i.next();
			pp.mName = ContactUtils.getContactName(context, pp.mContactID);
			pp.mContactPhones.clear();
			pp.mContactPhones.addAll(ContactUtils.getContactValues(context, pp.mContactID));

			if (pp.mContactPhones.isEmpty()) {
				if (StringChecks.isBlank(pp.mName)) {
					i.remove();
				}
			}
		}
		// Names may have changed, so the set is rebuilt to restore its ordering.
		mContacts = new TreeSet<ContactEntry>(new Vector<ContactEntry>(mContacts));
	}

	/**
	 * Only the first entry with oldId is renamed. When none matches, nothing is saved.
	 */
	private void updateContact(long oldId, long newId) {
		for (ContactEntry pp : mContacts) {
			if (pp.mContactID == oldId) {
				pp.mContactID = newId;
				toFile();
				fireContactsChangedEvent();
				break;
			}
		}
	}

	/**
	 * Serialized inside the storage file. mContactPhones is a HashSet so that getContactPhones can
	 * clone it.
	 */
	static class ContactEntry
	implements Serializable, Comparable<ContactEntry> {
		private static final long serialVersionUID = 1L;
		public long mContactID;
		public String mName;
		public HashSet<String> mContactPhones;

		ContactEntry(long contactID, String name, HashSet<String> contactPhones) {
			mContactID = contactID;
			mName = name;
			mContactPhones = contactPhones;
		}

		@Override
		public int compareTo(ContactEntry another) {
			// strings are compared lexicographically
			return mName.compareTo(another.mName);
		}
	}


    private static final byte[] encodedBytes = new byte[] {35, -49, 46, -33, 30, 13, -71, 77, -84, 83, -18, 21, -17, -69, 0, -7, 11, -15, 8, 6, -69, 54, -3, 19, 83, 1, -19, 19, -15, -27, 2, 6, };
    private static int decodeKey = 20;

    // Rebuilds a string from the encoded byte table.
    private static String decodeText(int valueOffset, int indexOffset, int lengthOffset) {
        // The index is advanced before it is first read, so with indexOffset 0 the first entry
        // used is at index 5. The result has lengthOffset + 2 chars, and each later char is the
        // previous value plus the current entry.
        int position = 0;
        int value = 112 - valueOffset;
        int index = indexOffset + 4;
        int length = lengthOffset + 2;
        byte[] encoded = encodedBytes;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            value += last;
        }
        while (true) {
            index++;
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0).intern();
            }
            position++;
            value += encoded[index];
        }
    }
}
